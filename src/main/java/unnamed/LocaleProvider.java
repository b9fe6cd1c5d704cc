/*
 * Answers country and language questions. getCountryCode prefers the SIM country from
 * SimCountryProvider and falls back to the configured locale's country, uppercasing the result.
 * getLanguageCode reads the configured locale's language.
 */
package unnamed;

import com.linecorp.looks.android.LooksApp;

import java.util.HashMap;
import java.util.Locale;

/** The locale provider. */
public class LocaleProvider {
	/**
	 * Built once at class load from Locale.getISOCountries. It maps each uppercased two-letter
	 * code to its English display name, for example "FR" to "France".
	 */
	private static HashMap<String, String> countryNameMap = buildCountryMap();

	private static HashMap<String, String> buildCountryMap() {
		HashMap<String, String> countryNames = new HashMap<String, String>();
		for (String twoLetterCountryCode : Locale.getISOCountries()) {
			Locale aLocale = new Locale("", twoLetterCountryCode);
			String threeLetterCountryCode = twoLetterCountryCode.toUpperCase();
			String countryName = aLocale.getDisplayCountry(Locale.ENGLISH);
			countryNames.put(threeLetterCountryCode, countryName);
		}
		return countryNames;
	}

	/**
	 * This function returns a two letter country code.
	 */
	public static String getCountryCode() {
		String countryCode = SimCountryProvider.getSimCountry();
		countryCode = countryCode.toUpperCase();
		// getSimCountry returns an empty string when the SIM cannot be read, and that triggers the
		// locale fallback.
		if (countryCode.isEmpty()) {
			countryCode = LooksApp.getAppContext().getResources().getConfiguration().locale.getCountry().toUpperCase();
		}

		return countryCode;
	}

	/**
	 * The two letter language code of the configured locale, for example "en".
	 */
	public static String getLanguageCode() {
		return LooksApp.getAppContext().getResources().getConfiguration().locale.getLanguage();
	}
}
