/*
 * Reads a properties asset and pushes its values into LineNoticeConfig: load fills the shared
 * static properties, then runs the apply steps in order, each reading keys from it. Missing appId,
 * phase and market leave earlier settings untouched, while missing polling and cache values reset
 * to fixed defaults. Board settings are rebuilt for each of the three categories on every
 * successful load.
 */
package unnamed;

import android.content.Context;

import java.util.Locale;
import java.util.Properties;

/**
 * Reads the notice configuration from a properties file in the assets.
 */
public class LineNoticeConfigManager {
	/**
	 * Set by each load call; the apply methods read it and run only from load.
	 */
	private static Properties properties;
	private static final LanLogger logger = new LanLogger("LineNoticeConfigManager");
	private static final String[] categories = { 
		"notice", 
		"help", 
		"terms",
	};

	public static void loadDefault() {
		// The file name comes from LineNoticeConfig.getExtraHeader(); an empty value makes load
		// return without changes.
		load(LineNoticeConfig.getExtraHeader());
	}

	public static void load(String propertiesFileName) {
		if (StringUtil2.isEmpty(propertiesFileName)) {
			logger.debug("propertiesFileName empty!!");
			return;
		}
		
		properties = AssetProperties.loadFromAssets(propertiesFileName, "line.notice.properties");
		// A missing or unreadable asset yields an empty set, since AssetProperties swallows
		// errors, so nothing is applied.
		if(properties.isEmpty()){
			logger.debug("properties is empty!!");
			return;
		}
		applyAppId();
		applyPhase();
		applyMarket();
		applyNotificationConfig();
		applyBoardConfig();
		applyAppInfoConfig();
	}

	private static void applyAppId() {
		String appId = properties.getProperty("appId");
		if (StringUtil2.isNotEmpty(appId))
			LineNoticeConfig.setAppId(appId);
	}

	private static void applyPhase() {
		// The phase is upper-cased with the default locale before ServerMode parses it.
		String phase = properties.getProperty("phase");
		if (StringUtil2.isNotEmpty(phase))
			LineNoticeConfig.setEnvironment(ServerMode.parseMode(phase
					.toUpperCase(Locale.getDefault())));
	}

	private static void applyMarket() {
		String market = properties.getProperty("market");
		if (StringUtil2.isNotEmpty(market))
			LineNoticeConfig.setMarketName(market);
	}

	private static void applyNotificationConfig() {
		applyNotificationPolling();
	}

	private static void applyNotificationPolling() {
		String notificationDelay = properties
				.getProperty("notification.polling");
		// A non-numeric value throws NumberFormatException out of load and skips the later apply
		// steps; 10 is used when the key is absent.
		LineNoticeConfig
				.setNotificationDelay(StringUtil2.isNotEmpty(notificationDelay) ? Long
						.parseLong(notificationDelay) : 10);
	}

	private static void applyBoardConfig() {
		applyBoardNewCountCache();
		applyBoardCategories();
	}

	private static void applyBoardNewCountCache() {
		String boardInterval = properties.getProperty("board.newCount.cache");
		LineNoticeConfig
				.setBoardInterval(StringUtil2.isNotEmpty(boardInterval) ? Long
						.parseLong(boardInterval) : 60);
	}

	private static void applyBoardCategories() {
		Context context = LineNoticeConfig.getContext();
		for (String category : categories) {
			BoardInfo boardInfo = createBoardInfo(category, context);
			LineNoticeConfig.setBoardCallback(boardInfo);
		}
	}

	/**
	 * Builds keys such as "board.category.help.listSize"; each present value overrides the
	 * BoardInfo default, so "board.category.help.listSize=50" alone gives list size 50, no body,
	 * new-mark term 3. Parsing errors propagate.
	 */
	private static BoardInfo createBoardInfo(String category, Context context) {
		String listSizeKey = String.format("board.category.%s.listSize",
				category);
		String includeBodyKey = String.format("board.category.%s.includeBody",
				category);
		String newMarkTermKey = String.format("board.category.%s.newMarkTerm",
				category);
		String titleKey = String.format("board.category.%s.title", category);
		String headerResIdKey = String.format("board.category.%s.background",
				category);

		BoardInfo boardInfo = new BoardInfo();
		boardInfo.category = category;
		if (StringUtil2.isNotEmpty(properties.getProperty(listSizeKey))) {
			boardInfo.listSize = Long.parseLong(properties
					.getProperty(listSizeKey));
		}
		if (StringUtil2.isNotEmpty(properties.getProperty(includeBodyKey))) {
			boardInfo.includeBody = Boolean.parseBoolean(properties
					.getProperty(includeBodyKey));
		}
		if (StringUtil2.isNotEmpty(properties.getProperty(newMarkTermKey))) {
			boardInfo.newMarkTerm = Integer.parseInt(properties
					.getProperty(newMarkTermKey));
		}
		if (StringUtil2.isNotEmpty(properties.getProperty(titleKey))) {
			boardInfo.headerTitle = properties.getProperty(titleKey);
		}
		if (StringUtil2.isNotEmpty(properties.getProperty(headerResIdKey))) {
			// The background value is a drawable name looked up in the app's own package; an
			// unknown name yields 0.
			boardInfo.headerResId = context.getResources().getIdentifier(
					properties.getProperty(headerResIdKey), "drawable",
					context.getPackageName());
		}
		return boardInfo;
	}

	private static void applyAppInfoConfig() {
		applyAppInfoCacheTime();
	}

	private static void applyAppInfoCacheTime() {
		String appInfoCache = properties.getProperty("appinfo.cache");
		// The appinfo.cache value, default 60, becomes the polling interval.
		LineNoticeConfig
				.setPollingInterval(StringUtil2.isNotEmpty(appInfoCache) ? Long
						.parseLong(appInfoCache) : 60);
	}
}
