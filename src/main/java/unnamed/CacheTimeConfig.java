/*
 * Holds one process-wide cache time, 60 by default, read and replaced through static accessors.
 */
package unnamed;

public class CacheTimeConfig {

	/**
	 * default cache time setting.
	 */
	private static long cacheTime = 60;

	public static long getCacheTime() {
		return cacheTime;
	}

	public static void setCacheTime(long cacheTime) {
		CacheTimeConfig.cacheTime = cacheTime;
	}
}
