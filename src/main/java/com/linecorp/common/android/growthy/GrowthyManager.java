/*
 * Builds one process-wide manager. It reads settings from an argument or the growthy.properties
 * asset, creates the shared GrowthyContext with an online and an offline handler, and registers
 * only one of the two on the context's event bus, chosen by isDebugMode. getInstance creates the
 * instance once under instanceLock, then rebinds the user on every call. start, stop, trackEvent,
 * setUserId and flushCustomEvents do no recording themselves; they post events on that bus for the
 * registered handler. saveLaunchUri is static and writes to SharedPreferences without needing an
 * instance.
 */
package com.linecorp.common.android.growthy;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.linecorp.common.android.growthy.util.LogUtil;

import java.io.InputStream;
import java.util.Properties;

import org.json.JSONObject;

/**
 * Growthy manager.
 * 
 */
public class GrowthyManager {
    /**
     * Singleton slot, assigned only inside getInstance while holding instanceLock.
     */
    private static GrowthyManager instance = null;
    private static final Object instanceLock = new Object();
    /**
     * Shared state passed to both handlers; the public methods below read it or post through its
     * event bus.
     */
    private GrowthyContext growthyContext;
    private static final String TAG = GrowthyManager.class.getName();
    /**
     * Both handlers are built in the constructor, but the constructor registers only one of them
     * on the bus.
     */
    private GrowthyOnlineManager onlineManager = null;
    private GrowthyOfflineManager offlineManager = null;

    /**
     * Constructor. This constructor is private.
     * 
     * @param context
     *            Additional information. Activity or Application.
     * @param growthyProperty
     *            Properties, or null to load them from growthy.properties.
     */
    private GrowthyManager(Context context, GrowthyProperty growthyProperty) {
        LogUtil.debug(TAG, "is called.");

        GrowthyProperty property;

        // A null growthyProperty falls back to the asset file. loadProperty throws
        // IllegalStateException when the file or a required key is missing, so construction fails
        // before any context exists.
        if (growthyProperty == null) {
            property = loadProperty(context.getAssets());
        } else {
            property = growthyProperty;
        }
        // The level is applied here as well as in getInstance because on the asset path it is only
        // known after loading.
        setLogLevel(property.logLevel);

        LogUtil.debug(TAG, "-------------------");
        LogUtil.debug(TAG, "appId :       " + property.appId);
        LogUtil.debug(TAG, "phase :       " + property.phase);
        LogUtil.debug(TAG, "market.code : " + property.marketCode);
        LogUtil.debug(TAG, "log.level :   " + property.logLevel);
        LogUtil.debug(TAG, "offlineMode:  " + property.offlineMode);
        LogUtil.debug(TAG, "-------------------");

        // The context must exist before the two handlers, which take it in their constructors. The
        // offline handler's constructor already queues restore and flush or expiry jobs, so
        // building it has effects even when it is not the registered one.
        growthyContext = new GrowthyContextImp(context, property);
        this.onlineManager = new GrowthyOnlineManager(growthyContext);
        this.offlineManager = new GrowthyOfflineManager(growthyContext);

        LogUtil.debug(TAG, "registering agents to event bus...");

        // Debug mode routes bus events to the offline handler, otherwise to the online handler.
        // The choice is made once, when the singleton is built.
        if (this.growthyContext.isDebugMode()) {
            this.growthyContext.getEventBus().register(this.offlineManager);
        } else {
            this.growthyContext.getEventBus().register(this.onlineManager);
        }

        LogUtil.debug(TAG, "is finished.");
    }

    /**
     * Delegates with a null property so the settings come from growthy.properties.
     */
    private GrowthyManager(Context context) {
        this(context, null);
    }

    /**
     * Reads growthy.properties from the app assets. appId and phase are required; log.level and
     * market.code may come back null.
     */
    private GrowthyProperty loadProperty(AssetManager assets) {
        LogUtil.debug(TAG, "is called.");
        Properties properties = null;
        try {
            // Any failure opening or parsing the asset is reported with the same
            // IllegalStateException message.
            InputStream is = assets.open("growthy.properties");
            properties = new Properties();
            properties.load(is);
        } catch (Exception e) {
            throw new IllegalStateException("Not Found growthy.properties");
        }

        String appId = getProperty(properties, "appId", true);
        String logLevel = getProperty(properties, "log.level", false);
        String phase = getProperty(properties, "phase", true);
        String marketCode = getProperty(properties, "market.code", false);
        boolean offlineMode = false;

        // Boolean.parseBoolean returns true only for a case-insensitive "true": "TRUE" gives true,
        // while "yes" or a missing key (null) gives false.
        try {
            offlineMode = Boolean.parseBoolean(getProperty(properties, "offlineMode", false));
        } catch (Exception e) {
            LogUtil.debug(TAG, "cannot parse offline mode");
        }

        GrowthyProperty property = new GrowthyProperty(appId, logLevel, phase, marketCode, offlineMode);

        LogUtil.debug(TAG, "is finished.");
        return property;
    }

    /**
     * Returns null for a missing optional key. A missing required key throws with the key in the
     * message, e.g. a file without phase fails with Not Found "phase" in growthy.properties.
     */
    private String getProperty(Properties properties, String key, boolean requiredParam) {
        String value = properties.getProperty(key);
        if (requiredParam && (value == null)) {
            throw new IllegalStateException("Not Found \"" + key + "\" in growthy.properties");
        }
        return value;
    }

    /**
     * Mutable holder for the five settings. A caller can pass one to getInstance so the asset file
     * is not read.
     */
    public static class GrowthyProperty {
        public String appId;
        public String logLevel;
        public String phase;
        public String marketCode;
        public boolean offlineMode;

        public GrowthyProperty(String appId, String logLevel, String phase, String marketCode, boolean offlineMode) {
            this.appId = appId;
            this.logLevel = logLevel;
            this.phase = phase;
            this.marketCode = marketCode;
            this.offlineMode = offlineMode;
        }
    }

    /**
     * Each constant carries a fixed integer code, 0 to 7 in declaration order.
     */
    public static enum LoginType {
        LINE_LOGIN(0), GUEST_LOGIN(1), OTHER_LOGIN(2), BEFORE_LOGIN(3), FACEBOOK_LOGIN(4), NAVER_LOGIN(5), GAMECENTER_LOGIN(
                6), GOOGLE_LOGIN(7);

        @SuppressWarnings("unused")
        private int value;

        LoginType(final int newValue) {
            value = newValue;
        }
    }

    /**
     * Set debugging level. LOW, MIDDLE, HIGH Debug log don't display if set null or "NONE".
     * 
     * @param logLevel
     *            NONE, LOW, MIDDLE or HIGH.
     */
    private static void setLogLevel(String logLevel) {
        LogUtil.debug(TAG, "is called.");

        // If debugLevel is null or "NONE", debug log don't display.
        if (logLevel != null) {
            // Uses android.util.Log directly, so this line bypasses LogUtil's own level.
            Log.i(TAG, "Set logLevel : " + logLevel);

            // Maps the name to a Log priority: HIGH gives DEBUG, MIDDLE gives INFO, LOW gives
            // ERROR. NONE, any other text and null leave LogUtil's current level unchanged.
            // Matching is case-sensitive, so "high" falls into the last branch.
            if ("HIGH".equals(logLevel)) {
                // HIGH
                LogUtil.setLevel(Log.DEBUG);
            } else if ("MIDDLE".equals(logLevel)) {
                // MIDDLE
                LogUtil.setLevel(Log.INFO);
            } else if ("LOW".equals(logLevel)) {
                // LOW
                LogUtil.setLevel(Log.ERROR);
            } else if ("NONE".equals(logLevel)) {
                // NONE
                Log.i(TAG, "DON'T DISPLAY DEBUG LOG. debugLevel : " + logLevel);
            } else {
                // Other.
                Log.i(TAG, "Please set NONE ,LOW, MIDDLE or HIGH.");
            }
        }
    }

    /**
     * Get Growthy Manager.
     * 
     * @param context
     *            Additional information. Activity or Application.
     * @param userId
     *            User ID.
     * @param status
     *            Status.
     * @param growthyProperty
     *            Properties, or null to load them from growthy.properties.
     * @return Growthy Manager.
     */
    public static final GrowthyManager getInstance(Context context, String userId, int status,
            GrowthyProperty growthyProperty) {

        // A supplied property sets the log level before anything else is logged, so the calls
        // below already follow it.
        if (growthyProperty != null) {
            setLogLevel(growthyProperty.logLevel);
        }

        LogUtil.debug(TAG, "is called.");
        LogUtil.info(TAG, "version:" + Constants.getVersion());

        GrowthyManager ret = null;

        // Argument checks
        if (context == null) {
            throw new IllegalArgumentException("context is null.");
        }
        if (userId == null) {
            throw new IllegalArgumentException("userID is null.");
        }

        // Only the application context is kept, so the long-lived singleton does not hold the
        // Activity it was given.
        context = context.getApplicationContext();
        synchronized (instanceLock) {
            // Only the first call builds the manager. Later calls ignore growthyProperty, apart
            // from the log level set above, but still run initUser, so every call replaces the
            // user ID and status and posts a user-changed event.
            if (instance == null) {
                if (growthyProperty == null) {
                    instance = new GrowthyManager(context);
                } else {
                    instance = new GrowthyManager(context, growthyProperty);
                }
            }
            instance.initUser(context, userId, status);
            ret = instance;
        }

        LogUtil.debug(TAG, "is finished.");
        return ret;
    }

    /**
     * Writes context, user and status first and posts the event last, so subscribers see the new
     * values.
     */
    private void initUser(Context context, String userId, int status) {
        LogUtil.debug(TAG, "is called.");

        this.growthyContext.setApplicationContext(context);
        this.growthyContext.setUserId(userId);
        this.growthyContext.setStatus(status);

        this.growthyContext.getEventBus().post(new GrowthyUserChangedEvent());

        LogUtil.debug(TAG, "is finished.");
    }

    /**
     * @return User ID.
     */
    public String getUserId() {
        return this.growthyContext.getUserId();
    }

    /**
     * Set user ID, then post a user-changed event like getInstance does.
     * 
     * @param userId
     *            User ID.
     */
    public void setUserId(String userId) {
        // Same update-then-post order as initUser, but status and application context are left as
        // they are.
        this.growthyContext.setUserId(userId);
        this.growthyContext.getEventBus().post(new GrowthyUserChangedEvent());
    }

    /**
     * @return End point. If not initialized then return null.
     */
    public String getEndPoint() {
        String ret = null;

        // The base URL is held by the context's server communicater; null is returned while
        // growthyContext is null.
        if (this.isInitialized()) {
            ret = this.growthyContext.getServerCommunicater().getBaseUrl();
        } else {
            LogUtil.debug(TAG, "getEndPoint: not initialized yet -> return null.");
        }

        return ret;
    }

    /**
     * Set end point.
     * 
     * @param endPoint
     *            End point.
     */
    public void setEndPoint(final String endPoint) {
        LogUtil.debug(TAG, "setEndPoint: " + endPoint);
        // The call is ignored without error while growthyContext is null.
        if (this.isInitialized()) {
            this.growthyContext.getServerCommunicater().setBaseUrl(endPoint);
        }
    }

    /**
     * @return Whether the GrowthyManager is initialized.
     */
    public boolean isInitialized() {
        return this.growthyContext != null;
    }

    /**
     * Start session. For sending API.
     */
    public void start() {
        // The started flag makes start idempotent: a second start without a stop in between posts
        // nothing.
        if (this.growthyContext.isStarted() == false) {
            this.growthyContext.getEventBus().post(new GrowthyStartEvent());
            this.growthyContext.setStarted(true);
        }
    }

    /**
     * End session. For sending API.
     */
    public void stop() {
        // Mirrors start: only a started session posts a stop event, so stop before start does
        // nothing.
        if (this.growthyContext.isStarted() == true) {
            this.growthyContext.getEventBus().post(new GrowthyStopEvent());
            this.growthyContext.setStarted(false);
        }
    }

    /**
     * Track Event.
     * 
     * @param eventName
     *            User defined event name.
     * @param eventValue
     *            User defined values associated with event names.
     */
    public void trackEvent(String eventName, JSONObject eventValue) {

        // Null or empty names are dropped without error. A null value becomes an empty JSONObject,
        // so subscribers never receive a null body.
        if (!TextUtils.isEmpty(eventName)) {
            if (eventValue == null) {
                eventValue = new JSONObject();
            }
            this.growthyContext.getEventBus().post(new GrowthyCustomEvent(eventName, eventValue));
        }
    }
    
    public void flushCustomEvents() {
        // Handled by whichever registered handler subscribes to GrowthyFlushCustomEvent.
        this.growthyContext.getEventBus().post(new GrowthyFlushCustomEvent());
    }

    /**
     * Save the launch URI.
     * 
     * @param context
     *            Context.
     * @param uri
     *            The URI saving.
     */
    public static void saveLaunchUri(Context context, Uri uri) {

        LogUtil.debug(TAG, "is called.");

        // A null URI is only logged. Otherwise its string form is stored under LaunchURI in the
        // private SCC_PrefName preferences. commit writes synchronously, so the calling thread
        // waits for the write.
        if (uri == null) {
            LogUtil.debug(TAG, "Uri is null.");
        } else {
            Context appContext = context;
            SharedPreferences prefs = appContext
                    .getSharedPreferences("SCC_PrefName", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            editor.putString("LaunchURI", uri.toString());
            editor.commit();

            LogUtil.debug(TAG, "Save launch uri in SharedPreferences");
            LogUtil.debug(TAG, "is finished.");
        }
    }

}
