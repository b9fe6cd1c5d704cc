/*
 * Process-wide static settings for the notice module: volatile fields with defaults, getters,
 * setters, and pass-through setters for notification and board settings. setContext keeps the
 * application context, and getContext throws while it is unset. Language, country and default
 * locale are filled lazily from LocaleUtil on first read. The language and country setters also
 * write to preferences, and a change to an existing non-empty stored value clears all notices and
 * rewrites the stored locale and user hash. isChina reads the SIM country, and ServerUrls uses
 * that result to choose hosts.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Map;

import jp.quatenex.common.android.notice.board.BoardRequester;
import jp.quatenex.common.android.notice.notification.NotificationSettings;

public class LineNoticeConfig {
    private static volatile boolean debugEnabled = false;
    private static volatile ServerMode environment = ServerMode.REAL;
    private static volatile LineType serviceType = LineType.LINE3RD;
    private static volatile String appId = "";
    private static volatile String defaultLocale = "";
    private static volatile String language = "";
    private static volatile String country = "";
    private static volatile String marketName = "googleplay";
    private static volatile Map<String, String> extraParams;
    private static volatile String userId = "";
    private static volatile boolean testMode = false;
    private static volatile boolean logEnabled = true;
    /**
     * Default 20000, returned unchanged by getTimeoutMillis; no setter changes it here.
     */
    private static volatile int timeoutMillis = 20000;
    /**
     * Null until one of the listener setters runs or getDefaultListener creates a fallback.
     */
    private static volatile BaseListener defaultListener = null;
    private static volatile NoticeCallback callback = null;
    private static volatile String extraHeader = "";
    private static volatile ResourceProvider resourceProvider;
    private static volatile String resourcesPath = "line_notice_resources/";
    private static volatile boolean compressionEnabled = false;
    private static volatile boolean cacheEnabled = false;
    private static volatile Context context = null;
    private static volatile int retryCount = 0;
    /**
     * The getters return these very sets, so callers add or remove classes in place.
     */
    private static HashSet<Class<?>> screenClasses = new HashSet<Class<?>>();
    private static HashSet<Class<?>> ignoredClasses = new HashSet<Class<?>>();

    public static final void init(Context context) {
        setContext(context);
    }

    /**
     * Throws rather than returning null, and savePref relies on the throw to detect that no
     * context has been set yet.
     */
    public static final synchronized Context getContext() {
        if (context == null) {
            LogHolder.logger.error("LineNoticeConfig context is null");
            throw new RuntimeException("LineNoticeConfig context is null");
        }
        return context;
    }

    /**
     * A null argument is ignored, so any earlier context stays; otherwise the application context
     * is stored in place of the passed one.
     */
    public static final synchronized void setContext(Context context) {
        if (context != null) {
            LineNoticeConfig.context = context.getApplicationContext();
        }
    }

    /**
     * Wraps the plain listener so it fits the BaseListener slot; a null listener is accepted,
     * since ForwardingListener skips forwarding when it holds null.
     */
    public static final synchronized void setAppLinkListener(AppLinkListener listener) {
        setDefaultListener(new ForwardingListener(listener));
    }

    public static final synchronized void setDefaultListener(BaseListener listener) {
        defaultListener = listener;
    }

    public static final NoticeCallback getCallback() {
        return callback;
    }

    /**
     * Installs a log-only fallback when the slot is empty, so this never returns null, even after
     * setDefaultListener(null).
     */
    public static final BaseListener getDefaultListener() {
        if (defaultListener == null) {
            defaultListener = new ForwardingListener(new AppLinkListener() {
                @Override
                public void onAppLink(String url) {
                    LogHolder.logger.debug("onReceiveAppLink of module default listener");
                }
                                                     }
            );
        }
        return defaultListener;
    }

    public static final boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static final void setDebugEnabled(boolean flag) {
        debugEnabled = flag;
    }

    public static ServerMode getEnvironment() {
        return environment;
    }

    public static void setEnvironment(ServerMode mode) {
        environment = mode;
    }

    public static LineType getServiceType() {
        return serviceType;
    }

    public static void setServiceType(LineType type) {
        serviceType = type;
    }

    /**
     * An empty value means unset. The first read copies LocaleUtil's default language into the
     * field only, with no preference write.
     */
    public static String getDefaultLocale() {
        if (StringUtil2.isEmpty(defaultLocale)) {

            setDefaultLocale(LocaleUtil.getDefaultLanguage());
        }

        return defaultLocale;
    }

    public static void setDefaultLocale(String locale) {
        defaultLocale = locale;
    }

    /**
     * Filled through setLanguage, so the first read also writes pref_lang and can trigger
     * savePref's reset.
     */
    public static String getLanguage() {
        if (StringUtil2.isEmpty(language)) {
            setLanguage(LocaleUtil.getDefaultLanguage());
        }

        return language;
    }

    public static void setLanguage(String lang) {
        language = lang;
        // The field is set before savePref runs, so persistLocale inside it writes the new
        // language.
        savePref("pref_lang", lang);
    }

    public static String getCountry() {
        if (StringUtil2.isEmpty(country)) {
            setCountry(LocaleUtil.getCountryCode());
        }
        return country;
    }

    public static void setCountry(String countryCode) {
        country = countryCode;
        savePref("pref_country", countryCode);
    }

    public static String getMarketName() {
        return marketName;
    }

    public static void setMarketName(String market) {
        marketName = market;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String id) {
        appId = id;
    }

    public static Map<String, String> getExtraParams() {
        return extraParams;
    }

    public static String getUserId() {
        return userId;
    }

    /**
     * Writes nothing while no context is set, since getContext throws. A reset happens only when a
     * non-empty old value differs from the new one, ignoring case: a stored "ja" replaced by "en"
     * clears all notices and rewrites lang, country and user hash, while a stored "" or "JA"
     * replaced by "ja" leaves notices alone.
     */
    private static void savePref(String key, String value) {
        try {
            getContext();
        } catch (Exception e) {
            return;
        }
        String existValue = PrefsUtil.getString(key, "");
        logDebugState("old");
        PrefsUtil.putString(key, value);
        logDebugState("new");
        // An empty old value means a first write, which is not treated as a change.
        if (StringUtil2.isNotEmpty(existValue) && !existValue.equalsIgnoreCase(value)) {

            NoticeManager2.clearAll();
            logDebugState("delete");
            // Rewrites both locale keys and the user hash from the in-memory fields, not just the
            // key that changed.
            persistLocale();
            logDebugState("restore");
        }
    }

    /**
     * Debug-only trace of the three stored preference values, prefixed with the step name such as
     * old, new, delete or restore.
     */
    private static void logDebugState(final String info) {
        if (debugEnabled) {
            String lang = PrefsUtil.getString("pref_lang", "");
            String country = PrefsUtil.getString("pref_country", "");
            String userhash = PrefsUtil.getString("pref_user_hash", "");
            Log.e("dragon", info + ":debugLanguageCountryUserState lang:" + lang);
            Log.e("dragon", info + ":debugLanguageCountryUserState country:" + country);
            Log.e("dragon", info + ":debugLanguageCountryUserState userhash:" + userhash);
        }
    }

    private static void persistLocale() {
        PrefsUtil.putString("pref_country", country);
        PrefsUtil.putString("pref_lang", language);
        PrefsUtil.putString("pref_user_hash", ServerUrls.getUserHash());
    }

    /**
     * A set ResourceProvider takes priority. Without one, getContext is called, which throws when
     * no context has been set, and the context's class loader opens the resource.
     */
    public static InputStream getResourceAsStream(String resourceName) {

        InputStream stream = null;

        ResourceProvider provider = resourceProvider;
        if (provider != null) {
            stream = provider.getResourceAsStream(resourceName);
        } else {
            Context context = getContext();
            if (context != null) {
                stream = context.getClassLoader().getResourceAsStream(resourceName);
            } else {
                stream = LineNoticeConfig.class.getClassLoader().getResourceAsStream(resourceName);
            }
        }
        return stream;
    }

    /**
     * whether make the notification or not.
     */
    public static void setNotificationEnabled(boolean enabled) {
        NotificationSettings.setEnabled(enabled);
    }

    /**
     * Sets the notification delay.
     */
    public static void setNotificationDelay(long delay) {
        NotificationSettings.setDelay(delay);
    }

    /**
     * set Activity for Notification.
     */
    public static void setNotificationActivity(Class<?> activity) {
        NotificationSettings.setActivity(activity);
    }

    public static void setBoardCallback(BoardInfo boardInfo) {
        BoardRequester.putBoardInfo(boardInfo);
    }

    public static void setBoardActivity(Class<?> activity) {
        BoardRequester.setActivityClass(activity);
    }

    /**
     * Sets the board check interval; values below 1 are raised to 1.
     */
    public static void setBoardInterval(long interval) {
        // For example, 0 or -5 becomes 1 before it reaches BoardRequester.
        if (interval < 1L) {
            interval = 1L;
        }
        BoardRequester.setInterval(interval);
    }

    /**
     * cache time to check whether new notification or not; values below 1 are raised to 1.
     */
    public static void setPollingInterval(long interval) {
        // Same clamp as the board interval, applied to the cache time: for example, 0 becomes 1.
        if (interval < 1L) {
            LogHolder.logger.debug("min interval 1");
            interval = 1L;
        }
        CacheTimeConfig.setCacheTime(interval);
    }
	
	public static String getExtraHeader() {
        return extraHeader;
	}

	public static boolean isTestMode() {
        return testMode;
	}

	public static boolean isLogEnabled() {
        return logEnabled;
	}

    public static String getResourcesPath() {
        return resourcesPath;
    }

    public static int getTimeoutMillis() {
        return timeoutMillis;
    }

    public static boolean isCompressionEnabled() {
        return compressionEnabled;
    }

    public static boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public static HashSet<Class<?>> getScreenClasses() {
        return screenClasses;
    }

    public static HashSet<Class<?>> getIgnoredClasses() {
        return ignoredClasses;
    }

    public static int getRetryCount() {
        return retryCount;
    }

    /**
     * Reads the context field directly instead of calling getContext, so with no context it
     * returns false instead of throwing. Only a SIM country of CN counts; the language and country
     * settings play no part.
     */
    public static boolean isChina() {
        String countryCode = getSimCountryCode(context);
        return (countryCode != null && countryCode.equalsIgnoreCase("CN"));
    }

    /**
     * Returns the upper-cased SIM ISO code, or null when there is no context, no TelephonyManager,
     * or a null or empty code.
     */
    private static String getSimCountryCode(Context context) {
        if (context != null) {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String countryCode = tm.getSimCountryIso();
                if (countryCode != null && countryCode.length() > 0) {
                    return countryCode.toUpperCase();
                }
            }
        }
        return null;
    }

    /**
     * Adapter that puts a plain AppLinkListener into the BaseListener slot. onAppLink forwards
     * only when the held listener is non-null, and the lifecycle hooks do nothing.
     */
    private static class ForwardingListener extends BaseListener {
        AppLinkListener listener = null;

        public ForwardingListener(AppLinkListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAppLink(String settingInfo) {
            if (this.listener != null) {
                this.listener.onAppLink(settingInfo);
            }
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
        }
    }
}
