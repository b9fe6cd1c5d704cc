/*
 * Provides localized UI strings for notices from XML string catalogs stored under the configured
 * resources path. getString first calls setDefaultMap. That method rebuilds the cached
 * key-to-value map only when the configured language or default locale has changed since the last
 * load, trying the language's catalog, then the region's, then the English default. The catalog is
 * read with an XmlPullParser, which keeps name attributes as keys and element text as values. Keys
 * missing from the map, or a map that failed to load, fall back to hard-coded English strings.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class NoticeLanguage {
	/**
	 * This cache is shared by all calls, and lastLanguage and lastRegion record the inputs that
	 * produced it, so a change in either forces a reload.
	 */
	static HashMap<String, String> defaultMap = null;
	static String lastRegion = "";
	static String lastLanguage = "";
	
	static final LanLogger log = new LanLogger("LAN-NoticeLanguage");
	
	private static String getDefaultPath() {
		return "languages/values/strings.xml";
	}
	
	private static String getPathFromLanguageCode(String languageCode) {
		return "languages/values-" + languageCode + "/strings.xml";
	}
	
	private static InputStream getNoticeResourceAsStream(String resourceName) {
		StringBuilder path = new StringBuilder(String.valueOf(LineNoticeConfig.getResourcesPath()));
		path.append(resourceName);
		InputStream resStream = null;
		try{
		  resStream = LineNoticeConfig.getResourceAsStream(path.toString());
		} catch (Exception e) {
			log.error("getNoticeResourceAsStream " + path.toString(), e);
		}
		return resStream;
	}
	
	private static void setDefaultMap() {
		String region = LineNoticeConfig.getDefaultLocale();
		String deviceLang = LineNoticeConfig.getLanguage();
		
		// LineNoticeConfig language and locale must not be null, or equals would throw.
		if (defaultMap == null
				|| !deviceLang.equals(lastLanguage)
				|| !region.equals(lastRegion)) {
			String path = null;
			try {
				String languageCode = deviceLang;

				path = findPathForLanguage(languageCode);

				// An empty path means the device language has no catalog, so the region code is
				// tried next, and English when that also fails.
				if (!StringUtil2.isNotEmpty(path)) {
					languageCode = region;

					path = findPathForLanguage(languageCode);

					if (!StringUtil2.isNotEmpty(path)) {
						path = getDefaultPath();
					}
				}

				// 우선 타겟 지역에 맞는 메시지를 찾아서 반환
				defaultMap = getStringMapFromAsset(path);
				// The last-used keys are updated only when loading did not throw, so after an
				// IOException or parser exception the next call tries again.
				lastLanguage = deviceLang;
				lastRegion = region;
			} catch (IOException e) {
				log.error("setDefaultMap IOException " + deviceLang, e);
			} catch (XmlPullParserException e) {
				log.error("setDefaultMap XmlPullParserException " + deviceLang, e);
			}
		}
	}

	/**
	 * 지원하는 언어 코드면 해당 리소스 경로를, 아니면 빈 문자열을 반환
	 */
	private static String findPathForLanguage(String languageCode) {
		log.debug("getPathFromLanguageCode " + languageCode);
		String path;
		// English maps to the unsuffixed default catalog, and Chinese script codes map to region
		// folders; for example, zh-Hant becomes values-zh-rTW. Any code outside the listed set
		// yields an empty path.
		if (languageCode.equalsIgnoreCase("en")) {
			path = getDefaultPath();
		} else {
			if (languageCode.equalsIgnoreCase("zh-Hans")) {
				languageCode = "zh-rCN";
			} else if (languageCode.equalsIgnoreCase("zh-Hant")) {
				languageCode = "zh-rTW";
			} else if (!languageCode.equalsIgnoreCase("ko") && !languageCode.equalsIgnoreCase("ja")
					&& !languageCode.equalsIgnoreCase("es") && !languageCode.equalsIgnoreCase("in")
					&& !languageCode.equalsIgnoreCase("th")) {
				languageCode = "";
			}
			path = StringUtil2.isNotEmpty(languageCode) ? getPathFromLanguageCode(languageCode) : "";
		}
		return path;
	}

	/**
	 * string catalog view
	 */
	public static String getString(String key) {
		setDefaultMap();
		
		String value;

		// defaultMap is null when the resource stream was missing or parsing threw, and then every
		// key goes to the fallback.
		if (defaultMap != null) {
			value = defaultMap.get(key);
			if(value != null) {
				return value;
			}
		}
		
		return fallbackString(key);
	}

	private static String fallbackString(String key) {
		if( key.equals("ok")) {
			return "OK";
		} else if(key.equals("close")) {
			return "Close";
		} else if(key.equals("update")) {
			return "Update";
		} else if(key.equals("terminate")) {
			return "End";
		} else if(key.equals("do_not_show")) {
			return "Don't show again";
		} else if(key.equals("go_link")) {
			return "Check now";
		} else if(key.equals("later")) {
			return "Later";
		} else if(key.equals("show_contents")) {
			return "view";
		} else if(key.equals("board_title_notice")) {
			return "Notices";				
		} else if(key.equals("board_title_help")) {				
			return "Help";
		} else if(key.equals("board_title_terms_service")) {				
			return "Terms of Service";
		} else if(key.equals("board_title_legal_notice")) {				
			return "legal notices";
		}			

		// An unknown key yields a single space rather than null.
		return " ";	
	}

	private static HashMap<String, String> getStringMapFromAsset(String xmlName) throws IOException, XmlPullParserException {
		log.debug("getStringMapFromAsset " + xmlName);
		
		InputStream is = getNoticeResourceAsStream(xmlName);
		
		if (is != null) {
			HashMap<String, String> map = new HashMap<String, String>();

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			xpp.setInput(is, "UTF-8");
			int eventType = 0;

			String prevTag = "";
			String prevAttr = "";
			String prevContents = "";
			
			// Each entry is committed at an end tag. The start tag records the element name and
			// its name attribute, text inside a string element is held, and the end tag stores
			// attribute to text and then resets all three. For example, <string
			// name="ok">OK</string> puts ok mapped to OK.
			while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
				eventType = xpp.getEventType();
				if (eventType == XmlPullParser.START_TAG) {
					prevTag = xpp.getName();
					// A tag without a name attribute gives null here, and its end tag then
					// commits nothing.
					prevAttr = xpp.getAttributeValue(null, "name");
				} else if (eventType == XmlPullParser.TEXT) {
					// Text is kept only for string elements, and empty text never overwrites text
					// already held.
					if (prevTag.equals("string")) {
						String tempStr = xpp.getText();
						if (tempStr != null && tempStr.length() > 0) {
							prevContents = tempStr;
						}
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					if (prevAttr != null && prevAttr.length() > 0) {
						map.put(prevAttr, unescapeNewlines(prevContents));
					}
					prevTag = "";
					prevAttr = "";
					prevContents = "";
				}
				xpp.next();
			}
			is.close();
			
			return map;
		} else {
			log.debug("resource stream null");
			return null;
		}
	}

	private static String unescapeNewlines(String value) {
		// Turns the literal two-character sequence backslash plus n from the catalog into the
		// platform line separator.
		return value.replace("\\n",	System.getProperty("line.separator"));
	}
}
