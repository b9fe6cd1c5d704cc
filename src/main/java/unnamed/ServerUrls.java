/*
 * Each base-URL method picks a host in two steps. First, environment and service type choose a
 * default host; then, when isChinaServer holds, a China host replaces it. The endpoint methods
 * append app-id paths to these bases. Every URL reads LineNoticeConfig at call time, so it follows
 * setting changes at once. getUserAgent joins config and environment values into one header
 * string, and getUserHash derives the identifier that string ends with.
 */
package unnamed;

/**
 * Builds endpoint URLs from environment, service type, app id and SIM country.
 * The system property looks.notice.url, when set (e.g. http://127.0.0.1:8080), replaces every host.
 */
public class ServerUrls {
	/**
	 * For example, app id "abc" and id "7" append /abc/android/document/7 to the notice base.
	 */
	public static String getDocumentUrl(String id) {
        return getNoticeBaseUrl() +  String.format("/%s/android/document/%s", LineNoticeConfig.getAppId(), id);
	}

    /**
     * pc selects the /pc path; otherwise the /sp path is used.
     */
    public static String getHelpUrl(boolean pc) {
        if (pc) {
            return getHelpBaseUrl() + String.format("/%s/android/pc", LineNoticeConfig.getAppId());
        } else {
            return getHelpBaseUrl() + String.format("/%s/android/sp", LineNoticeConfig.getAppId());
        }
    }

    public static String getServiceTermsUrl(String termsKey) {
        return getTermsBaseUrl() + String.format("/%s/android/%s/sp", LineNoticeConfig.getAppId(), termsKey);
    }

    /**
     * Uses the API host with a /v1 prefix, matching getApiBaseUrl rather than the notice base.
     */
    public static String getStatUrl(String page, String param) {
        return getHost() + String.format("/v1/%s/android/notification/stat/%s/%s", LineNoticeConfig.getAppId(), page, param);
    }

    public static String getApiBaseUrl() {
		return getHost() + String.format("/v1/%s/android", LineNoticeConfig.getAppId());
	}

    /**
     * default is grouped with REAL, so any mode not listed falls back to the real hosts. A null
     * mode throws NullPointerException at the switch.
     */
    public static String getHost() {
        ServerMode mode = LineNoticeConfig.getEnvironment();
        String host = null;
        switch (mode) {
            default:
            case REAL:
                // LINE gets the api host; any other type, including the default LINE3RD, gets the
                // api3rd host.
                host = (LineNoticeConfig.getServiceType() == LineType.LINE) ? "api.service.example" : "api3rd.service.example";
                break;
            case BETA:
                host = (LineNoticeConfig.getServiceType() == LineType.LINE) ? "api.beta.service.example" : "api3rd.beta.service.example";
                break;
            case ALPHA:
                host = (LineNoticeConfig.getServiceType() == LineType.LINE) ? "api.alpha.service.example" : "api3rd.alpha.service.example";
                break;
            case SANDBOX:
                // SANDBOX ignores service type and uses one fixed host.
                host = "sdbx-api3rd.apps.service.example";
        }

        // Runs after the first switch, so it also replaces the SANDBOX host: REAL maps to the
        // production China host, and every other mode, SANDBOX included, maps to the China beta
        // host.
        if (isChinaServer()) {
            switch (mode) {
                case REAL:
                    host = "api3rd-cn.cn-service.example";
                    break;
                default:
                    host = "api3rd-cn-beta.cn-service.example";
                    break;
            }
        }
        // When set, the property replaces scheme and host together, and the China choice is
        // discarded.
        return System.getProperty("looks.notice.url", "https://" + host);
    }

    public static String getNoticeBaseUrl() {
        ServerMode mode = LineNoticeConfig.getEnvironment();
        String host = null;
        switch (mode) {
            default:
            case REAL:
                host = (LineNoticeConfig.getServiceType() == LineType.LINE) ? "notice.service.example" : "notice2.service.example";
                break;
            case BETA:
                host =  (LineNoticeConfig.getServiceType() == LineType.LINE) ? "notice.beta.service.example" : "notice2.beta.service.example";
                break;
            case ALPHA:
                host = (LineNoticeConfig.getServiceType() == LineType.LINE) ? "notice.alpha.service.example" : "notice2.alpha.service.example";
                break;
            case SANDBOX:
                // The notice sandbox shares its host with the API sandbox.
                host = "sdbx-api3rd.apps.service.example";
        }

        if (isChinaServer()) {
            switch (mode) {
                case REAL:
                    host = "notice2-cn.cn-service.example";
                    break;
                default:
                    host = "notice2-cn-beta.cn-service.example";
                    break;
            }
        }
        return System.getProperty("looks.notice.url", "https://" + host);
    }

	public static String getHelpBaseUrl() {
        ServerMode mode = LineNoticeConfig.getEnvironment();
        String host = null;
        switch (mode) {
            default:
            case REAL:
                host = (LineNoticeConfig.getServiceType() == LineType.LINE) ? "help.service.example" : "help2.service.example";
                break;
            case BETA:
                host =  (LineNoticeConfig.getServiceType() == LineType.LINE) ? "help.beta.service.example" : "help2.beta.service.example";
                break;
            case ALPHA:
                host = (LineNoticeConfig.getServiceType() == LineType.LINE) ? "help.alpha.service.example" : "help2.alpha.service.example";
                break;
            case SANDBOX:
                host = "sdbx-help3rd.apps.service.example";
        }

        if (isChinaServer()) {
            switch (mode) {
                case REAL:
                    host = "help2-cn.cn-service.example";
                    break;
                default:
                    host = "help2-cn-beta.cn-service.example";
                    break;
            }
        }

		return System.getProperty("looks.notice.url", "https://" + host);
	}

    public static String getTermsBaseUrl() {
        ServerMode mode = LineNoticeConfig.getEnvironment();
        String host = null;
        switch (mode) {
            default:
            case REAL:
                host = (LineNoticeConfig.getServiceType() == LineType.LINE) ? "terms.service.example" : "terms2.service.example";
                break;
            case BETA:
                host = (LineNoticeConfig.getServiceType() == LineType.LINE) ? "terms.beta.service.example" : "terms2.beta.service.example";
                break;
            case ALPHA:
                host = (LineNoticeConfig.getServiceType() == LineType.LINE) ? "terms.alpha.service.example" : "terms2.alpha.service.example";
                break;
            case SANDBOX:
                host = "sdbx-terms3rd.apps.service.example";
        }

        if (isChinaServer()) {
            switch (mode) {
                case REAL:
                    host = "terms2-cn.cn-service.example";
                    break;
                default:
                    host = "terms2-cn-beta.cn-service.example";
                    break;
            }
        }

        return System.getProperty("looks.notice.url", "https://" + host);
    }

    /**
     * A LINE service type never uses China hosts, even with a CN SIM.
     */
    private static final boolean isChinaServer() {
        return LineNoticeConfig.isChina() && LineNoticeConfig.getServiceType() != LineType.LINE;
    }

	/**
	 * Builds "LAN/sdk (appId; app; android; os; device; market; lang; country; hash)". An
	 * exception stops appending and returns the partial string; for example, if getSdkVersion
	 * throws, the result is just "LAN/".
	 */
	public static String getUserAgent() {
		StringBuilder userAgent = new StringBuilder();

		userAgent.append("LAN");

		try {
			userAgent.append("/");
			userAgent.append(NoticeEnvironment.getSdkVersion());
			userAgent.append(" (");
			userAgent.append(LineNoticeConfig.getAppId());
			userAgent.append("; ");
			userAgent.append(VersionFormatter.format(NoticeEnvironment.getAppVersion(), 3));
			userAgent.append("; ");
			userAgent.append("android");
			userAgent.append("; ");
			userAgent.append(VersionFormatter.format(NoticeEnvironment.getPlatformVersion(), 3));
			userAgent.append("; ");
			userAgent.append(NoticeEnvironment.getDevice());
			userAgent.append("; ");
			userAgent.append(LineNoticeConfig.getMarketName());
			userAgent.append("; ");
			// getLanguage and getCountry may fill and store locale values on first use, so
			// building the user agent can write preferences.
			userAgent.append(LineNoticeConfig.getLanguage());
			userAgent.append("; ");
			userAgent.append(LineNoticeConfig.getCountry());
			userAgent.append("; ");
			userAgent.append(getUserHash());
			userAgent.append(")");
		} catch (Exception e) {
		}

		return userAgent.toString();
	}

	/**
	 * With a user id, the hash is the SHA-1 hex of userId plus appId. Without a user id, the value
	 * stored under pref_user_hash by persistLocale is used. A null or empty result becomes
	 * "unknown".
	 */
	public static String getUserHash() {
        String userHash;

        String appId = LineNoticeConfig.getAppId();
        String userId = LineNoticeConfig.getUserId();
        if (StringUtil2.isEmpty(userId)) {
            userHash = PrefsUtil.getString("pref_user_hash", "");
        } else {
            userHash = HashUtil.sha1Hex(userId + appId);
            if (userHash == null) {
                userHash = "";
            }
        }
        if (StringUtil2.isEmpty(userHash)) {
            userHash = "unknown";
        }
		return userHash;
	}

}
