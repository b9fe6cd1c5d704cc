/*
 * Process-wide wrapper over the app's default SharedPreferences. Each getter returns the caller's
 * default when the key is missing, or when the stored value has another type, in which case it
 * prints the ClassCastException instead of throwing. Writers use apply, so they return at once and
 * the disk write happens in the background. String lists are stored as one comma-joined string.
 */
package unnamed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.linecorp.looks.android.LooksApp;

import java.util.ArrayList;
import java.util.Arrays;

public class PrefsStore {
    /**
     * The shared instance is built when the class is initialized, so LooksApp's context must be
     * available the first time PrefsStore is used.
     */
    private static PrefsStore instance = new PrefsStore();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LooksApp.getAppContext());

    public PrefsStore() {
    }

    public static PrefsStore getInstance() {
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        boolean value = defaultValue;

        // For example, if the key holds a string, SharedPreferences throws a ClassCastException
        // and defaultValue is returned unchanged.
        try {
            value = this.prefs.getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        return value;
    }

    public int getInt(String key, int defaultValue) {
        int value = defaultValue;

        try {
            value = this.prefs.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        return value;
    }

    public long getLong(String key, long defaultValue) {
        long value = defaultValue;

        try {
            value = this.prefs.getLong(key, defaultValue);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        return value;
    }

    public String getString(String key, String defaultValue) {
        String value = defaultValue;

        try {
            value = this.prefs.getString(key, defaultValue);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * When StringUtil.isNullOrEmpty accepts the stored value (a missing key reads as an empty
     * string), defaultValue itself is returned. Otherwise "a,b,c" yields [a, b, c], and because
     * split drops trailing empty strings, "a,b," yields [a, b].
     */
    public ArrayList<String> getStringList(String key, ArrayList<String> defaultValue) {
        ArrayList<String> value = defaultValue;

        try {
            String stored = this.prefs.getString(key, "");
            if(!StringUtil.isNullOrEmpty(stored)) {
                String[] strList = stored.split(",");
                value = new ArrayList<>(Arrays.asList(strList));
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        return value;
    }

    public void putBoolean2(String key, boolean value) {
        this.prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt2(String key, int value) {
        this.prefs.edit().putInt(key, value).apply();
    }

    public void putLong2(String key, long value) {
        this.prefs.edit().putLong(key, value).apply();
    }

    public void writeString(String key, String value) {
        this.prefs.edit().putString(key, value).apply();
    }

    /**
     * Joins the items with commas, so [x, y] is stored as "x,y"; String.valueOf turns a null item
     * into "null", and an item that contains a comma comes back from getStringList as several
     * items.
     */
    public void putStringList(String key, ArrayList<String> stringList) {
        try {
            StringBuilder builder = new StringBuilder();
            boolean isFirst = true;

            for(String s : stringList) {
                if(isFirst) {
                    isFirst = false;
                } else {
                    builder.append(",");
                }
                builder.append(String.valueOf(s));
            }

            this.prefs.edit().putString(key, builder.toString()).apply();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

    }
}
