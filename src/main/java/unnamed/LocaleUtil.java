package unnamed;

import java.util.Locale;

/**
 * <pre>
 * Locale 에서 LocaleTag 을 추출하기위한 유틸리티 클래스 
 * ex)
 * zh -> zh-Hans
 * zh_TW -> zh-Hant
 * </pre>
 */
public final class LocaleUtil {
	/**
	 * Returns "" for a null locale or an empty language. "in" becomes "id"; for zh, an empty
	 * country or CN gives Hans and any other country gives Hant.
	 */
	public static String getLanguage(Locale locale) {
		String localeTag = "";
		
		if(locale == null){
			return localeTag;
		}
		
		String language = locale.getLanguage();
		if(StringUtil2.isEmpty(language)){
			return localeTag;
		}

		// Java's Locale reports Indonesian as "in"; the tag uses "id".
		if("in".equals(language)){
			language="id";
		}
		String script = null;
		if("zh".equals(language)){
			String country = locale.getCountry();
			// zh_TW, zh_HK and any other country besides CN, zh_SG included, give Hant. zh and
			// zh_CN give Hans.
			if(!StringUtil2.isEmpty(country) 
					&& !Locale.SIMPLIFIED_CHINESE.getCountry().equals(country)) {
				script="Hant";
			}else{
				script="Hans";
			}
		}
		
		// Other languages pass through with no script, e.g. "ja".
		localeTag = joinLanguageTag(language, script, null);
		return localeTag;
	}
	
	/**
	 * The country argument is ignored.
	 */
	static String joinLanguageTag(String language, String script, String country){
		String localeTag = "";
		if(StringUtil2.isEmpty(language)){
			return localeTag;
		}
		
		// Ten characters hold "zh-Hant"; a longer tag only grows the builder.
		StringBuilder sb = new StringBuilder(10);
		sb.append(language);
		if( StringUtil2.isNotEmpty(script) ) {
			sb.append('-').append(script);
		}
		
		localeTag = sb.toString();
		
		return localeTag;
	}

	/**
	 * Language tag of the device's default locale, e.g. "ja" or "zh-Hant".
	 */
	public static String getDefaultLanguage() {
		return getLanguage(Locale.getDefault());
	}

	/**
	 * Country of the device's default locale, e.g. "JP"; may be empty.
	 */
	public static String getCountryCode() {
		return getCountry(Locale.getDefault());
	}

	/**
	 * Returns "" for a null locale.
	 */
	public static String getCountry(Locale locale) {
		// getCountry gives an empty string when the locale has no country.
		return locale == null ? "" : locale.getCountry();
	}
}
