/*
 * Reads the SIM country through TelephonyManager once and caches it under the class lock.
 * Separately, it keeps a debug locale string stored in PrefsStore under "debug_usim_locale".
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.linecorp.looks.android.LooksApp;

/** A provider that gets the country of the SIM. */
public class SimCountryProvider {
	private static String defaultCountry = "KR";
	private static String cachedSimCountry = null;

	private static String debugLocale = null;
	private static boolean debugLocaleLoaded = false;

	/**
	 * This function gets the SIM country code.
	 * It only asks the system for SIM country code once.
	 */
	public static String getSimCountry() {
		synchronized (SimCountryProvider.class) {
			// The cache keeps whatever the first call produced, including "" after a failure, so a
			// failed read is never retried.
			if (SimCountryProvider.cachedSimCountry != null) {
				return SimCountryProvider.cachedSimCountry;
			} else {
				try {
					Context aContext = LooksApp.getAppContext();
					TelephonyManager tmTelephonyManager = (TelephonyManager) aContext
							.getSystemService(Context.TELEPHONY_SERVICE);
					if (tmTelephonyManager != null) {
						SimCountryProvider.cachedSimCountry = SimCountryProvider
								.readSimCountry(tmTelephonyManager);
						return SimCountryProvider.cachedSimCountry;
					}
				} catch (Exception exception) {
				}
				// A missing TelephonyManager, or any exception while reading, leaves the country
				// as "".
				SimCountryProvider.cachedSimCountry = "";
				return "";
			}
		}
	}

	private static String readSimCountry(TelephonyManager tmTelephonyManager) {
		if (tmTelephonyManager == null) {
			return "";
		} else {
			String country = tmTelephonyManager.getSimCountryIso();
			// Null becomes "" so that callers can uppercase the result without a null check.
			if (country == null) {
				country = "";
			}

			return country;
		}
	}

	public static void setDebugLocale(String localeString) {
		PrefsStore.getInstance().writeString("debug_usim_locale", localeString);

		debugLocale = localeString;
	}

	public static String getDebugLocale() {
		// Loads from preferences on the first call only. Later calls return the field, which
		// setDebugLocale keeps in step with what it writes.
		if (debugLocaleLoaded == false) {
			debugLocale = PrefsStore.getInstance().getString("debug_usim_locale", null);
			debugLocaleLoaded = true;
		}

		return debugLocale;
	}
}
