/*
 * Keeps a per-look map of intensities by filter type, stored as pretty-printed JSON in shared
 * preferences. init must run first: it restores the map synchronously and then releases any
 * loadPowers waiters. savePower only changes memory, while save writes the whole map in the
 * background. save and loadPowers share the serial AsyncTask executor, so their tasks run in call
 * order and a waiting load delays later saves.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.linecorp.looks.android.LooksApp;
import com.linecorp.looks.android.model.LookInfo;

import java.lang.reflect.Type;
import java.util.HashMap;

public final class LocalIntensityStore {

    private static volatile LocalIntensityStore m_sInstance = null;
    private static final Object m_sInitLock = new Object();
    /**
     * The outer key is the look id, the inner key the filter type, and the value the intensity.
     */
    private HashMap<String, HashMap<String, Float>> powers = new HashMap<String, HashMap<String, Float>>();
    /**
     * The flag is written under initLock before notifyAll but read without the lock in
     * onPostExecute, so volatile makes it visible there.
     */
    private volatile boolean initialized = false;
    private final Object initLock = new Object();

    private final GsonBuilder gsonBuilder = new GsonBuilder();
    private final Gson gson ;

    /**
     * Double-checked lazy singleton; the volatile field keeps other threads from seeing a partly
     * built instance.
     */
    public  static  LocalIntensityStore getInstance() {
        if (m_sInstance == null) {
            synchronized (m_sInitLock) {
                if (m_sInstance == null)
                    m_sInstance = new LocalIntensityStore();
            }
        }

        return m_sInstance;
    }

    private LocalIntensityStore() {
        gsonBuilder.setPrettyPrinting();
        gson = gsonBuilder.create();
    }

    /**
     * A second call only logs and keeps the current map. When nothing can be restored, the store
     * still starts with an empty map, so loadPowers waiters are released either way.
     */
    public void init() {
        if( initialized )
            Log.e("LocalIntensityUtil","init initialized over!!");
        else {
            HashMap<String, HashMap<String, Float>>  restore =restorePowers();
            if( restore != null) {
                powers = restore;
            } else {
                powers = new HashMap<String, HashMap<String, Float>>();
                Log.e("LocalIntensityUtil","init restore error!!!!");
            }
            synchronized (initLock) {
                initialized = true;
                initLock.notifyAll();
            }
        }
    }

    /**
     * A null look or filter type is logged and ignored. Changes under 0.01 are not stored: with
     * 0.50 saved, 0.505 keeps 0.50 while 0.52 replaces it.
     */
    public void savePower(LookInfo lookInfo, String filterType, float intensity) {
        if( lookInfo == null) {
            Log.e("LocalIntensityUtil", "save lookInfo == null");
            return;
        }

        String filterId = lookInfo.id;
        if( filterType == null ) {
            Log.e("LocalIntensityUtil", "save part : " + filterType + " intensity : " + intensity);
            return;
        }

        if( powers == null )
            powers = new HashMap<String, HashMap<String, Float>>();

        HashMap<String, Float> power = powers.get(filterId);
        if(power == null) {
            power = new HashMap<String, Float>();
            powers.put(filterId,power);
        }

        {
            Float powerObj = power.get(filterType);
            if( powerObj==null || Math.abs(powerObj.floatValue() - intensity) >= 0.01 )
                power.put(filterType, intensity);
        }
    }

    public void save() {
        // Serializes the map as it is when the task runs, not when save was called, and writes it
        // with apply under the key my_filter_powers.
        new AsyncTask<Object[],Long,Object[]>() {
            @Override
            protected Object[] doInBackground(Object[]... params) {
                String jsonString = gson.toJson(powers);
                if (jsonString == null)
                    Log.e("LocalIntensityUtil", "save jsonString == null");
                else {
                    final SharedPreferences sharedPreferences = LooksApp.getAppContext().getSharedPreferences("LOCAL_POWERS_FILE", 0);
                    if (sharedPreferences == null)
                        Log.e("LocalIntensityUtil", "save sharedPreferences == null");
                    else {
                        final SharedPreferences.Editor editor = sharedPreferences.edit();
                        if (editor == null)
                            Log.e("LocalIntensityUtil", "save editor == null");
                        else {
                            editor.putString("my_filter_powers", jsonString);
                            editor.apply();
                        }
                    }
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Waits in the background up to 20 seconds for init, then passes the live map to callback on
     * the main thread; if init has not finished in time, the callback is never called.
     */
    public void loadPowers(final ValueCallback2<HashMap<String, HashMap<String, Float>>> callback) {
        new AsyncTask<Object[],Long,Object[]>() {
            @Override
            protected Object[] doInBackground(Object[]... params) {
                synchronized (initLock) {
                    if( !initialized ) {
                        try {
                            initLock.wait(20000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(final Object[] result){
                if(initialized && callback != null)
                    callback.call(powers);
                super.onPostExecute(result);
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Returns null when preferences are missing, the stored text parses to nothing, or the JSON is
     * malformed; init then falls back to an empty map.
     */
    private HashMap<String, HashMap<String, Float>> restorePowers() {
        HashMap<String, HashMap<String, Float>> restore = null;
        SharedPreferences sharedPreferences = LooksApp.getAppContext().getSharedPreferences("LOCAL_POWERS_FILE", 0);
        if( sharedPreferences ==null)
            Log.e("LocalIntensityUtil","restore sharedPreferences == null");
        else {
            String jsonString = sharedPreferences.getString("my_filter_powers", "");
            if( jsonString != null ) {
                Type objType = new TypeToken<HashMap<String, HashMap<String, Float>>>(){}.getType();
                try {
                    restore = gson.fromJson(jsonString, objType);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
        return restore;
    }
}
