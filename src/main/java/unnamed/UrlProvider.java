/*
 * Returns fixed help and privacy URLs, and a terms URL whose lang query parameter is picked from
 * the device locale's country.
 */
package unnamed;

import com.linecorp.looks.android.LooksApp;

import java.util.Locale;

public final class UrlProvider {
  public static final String getHelpUrl() {
    return "https://help.photoapp.example/";
  }

  public static final String getTermsUrl() {
    String country = "";
    Locale locale = LooksApp.getAppContext().getResources().getConfiguration().locale;
    if (locale != null) {
      if (locale.getCountry() != null) {
        country = locale.getCountry().toUpperCase();
      }
    }

    String getTerms = "https://www.photoapp.example/termsOfUse";

    // The country is upper-cased and compared with EN, JP and KR; any other value, including the
    // empty string used when the locale is null, keeps the URL without a lang parameter.
    if (country == null) {
      getTerms = "https://www.photoapp.example/termsOfUse";
    } else if (country.equalsIgnoreCase("EN")) {
      getTerms = "https://www.photoapp.example/termsOfUse?lang=en";
    } else if (country.equalsIgnoreCase("JP")) {
      getTerms = "https://www.photoapp.example/termsOfUse?lang=ja";
    } else if (country.equalsIgnoreCase("KR")) {
      getTerms = "https://www.photoapp.example/termsOfUse?lang=ko";
    }

    return getTerms;
  }

  public static final String getPrivacyUrl() {
    return "https://www.photoapp.example/privacyPolicy";
  }
}
