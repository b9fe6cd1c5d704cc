package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The notice code's own preferences file, on the LineNoticeConfig context, so clear() touches no
 * other setting of the app.
 */
public final class PrefsUtil {
	private static final String PREFS_NAME = "line_notice_prefs";

	private static SharedPreferences prefs() {
		// The context is fetched on every call, not cached.
		return LineNoticeConfig.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defaultValue) {
		return prefs().getString(key, defaultValue);
	}

	public static void putString(String key, String value) {
		// apply writes to disk in the background; reads in this process see the new value at once.
		prefs().edit().putString(key, value).apply();
	}

	public static long getLong(String key, long defaultValue) {
		return prefs().getLong(key, defaultValue);
	}

	public static void putLong(String key, long value) {
		prefs().edit().putLong(key, value).apply();
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		return prefs().getBoolean(key, defaultValue);
	}

	public static void clear() {
		prefs().edit().clear().apply();
	}

	/**
	 * Timestamp stored for an LG notice category, or -1 when there is none.
	 */
	public static long getLgCategoryTimestamp(String lgCategory) {
		// For category abc the key is lg_category_timestamp_abc.
		return getLong("lg_category_timestamp_" + lgCategory, -1L);
	}
}
