/*
 * Holds the SDK's runtime state and keeps in SharedPreferences the values that must outlast the
 * process. The constructor copies settings from GrowthyProperty, picks the collector URL from the
 * phase, builds a ServerCommunicater with this context and registers it on a new EventBus. Play
 * time is measured in memory from markStartTime. Return time is measured from a finish timestamp
 * saved in the "SCC_Play" file. Install referrer and launch URI are read from "SCC_PrefName", and
 * the tracking getters parse the launch URI's query, clearing it when the wanted value is missing.
 * The account is saved to and read from "SCC_New_Account".
 */
package com.linecorp.common.android.growthy;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.linecorp.common.android.growthy.util.LogUtil;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import unnamed.EventBus;
import unnamed.EventBusConfig;

/**
 * A class of context for Growthy SDK.
 */
class GrowthyContextImp implements GrowthyContext {
	private static final String TAG = GrowthyContextImp.class.getName();

	private int status;
	private Context context;
	private ServerCommunicater serverCommunicater;
	private boolean mStarted = false;

	private EventBus eventBus;
	private String userId;
	private String appId;
	private String serverPhase;
	private String marketCode;
	private boolean debugMode;
	private Calendar startTime;

	/**
	 * Creates the context and registers the server communicater on the event bus.
	 */
	public GrowthyContextImp(Context context, GrowthyManager.GrowthyProperty property) {
		this.context = context;

		eventBus = new EventBus(EventBusConfig.DEFAULT_CONFIG);

		this.appId = property.appId;
		this.serverPhase = property.phase;
		this.marketCode = property.marketCode;
		// isDebugMode reports the property's offlineMode flag.
		this.debugMode = property.offlineMode;
        // A null or empty market code falls back to "gp".
        if (TextUtils.isEmpty(marketCode)) {
            LogUtil.debug(TAG, "market.code is null, so set gp (dafault value)");
            marketCode = "gp";
        }

		String url = null;
		// The phase is matched ignoring case; any other value, null included, leaves url null, and
		// the constructor throws before any communicater is built.
		if ("sandbox".equalsIgnoreCase(serverPhase)) {
			url = "https://sandbox.collector.example";
		} else if ("alpha".equalsIgnoreCase(serverPhase)) {
			url = "https://staging.collector.example";
		} else if ("real".equalsIgnoreCase(serverPhase)) {
			url = "https://release.collector.example";
		}

		if (url == null) {
			throw new IllegalStateException("Phase(growthy.properties) allows SANDBOX or ALPHA or REAL.");
		}
		// The one setting that points the SDK at another collector (a local one in tests).
		url = System.getProperty("looks.growthy.url", url);

		// The communicater receives this context and is registered on the same bus that
		// getEventBus hands out.
		this.serverCommunicater = new ServerCommunicater(url, this);
		this.eventBus.register(this.serverCommunicater);
	}

	@Override
	public boolean isStarted() {
		return this.mStarted;
	}

	@Override
	public void setStarted(boolean mStarted) {
		this.mStarted = mStarted;
	}

	@Override
	public EventBus getEventBus() {
		return this.eventBus;
	}

	@Override
	public String getAppId() {
		return this.appId;
	}

	@Override
	public String getMarketCode() {
		return this.marketCode;
	}

	@Override
	public int getStatus() {
		return this.status;
	}

	@Override
	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String getUserId() {
		return this.userId;
	}

	@Override
	public void setUserId(String account) {
		this.userId = account;
	}

	@Override
	public boolean isDebugMode() {
		return this.debugMode;
	}

	@Override
	public Context getApplicationContext() {
		return this.context;
	}

	@Override
	public void setApplicationContext(Context context) {
		this.context = context;
	}

	@Override
	public ServerCommunicater getServerCommunicater() {
		return this.serverCommunicater;
	}

    @Override
    public String getAdvertisingId() {
        return AdvertisingIdHelper.getAdvertisingId(getApplicationContext());
    }

    @Override
    public boolean isLimitAdTrackingEnabled() {
        return AdvertisingIdHelper.isLimitAdTrackingEnabled(getApplicationContext());
    }

    @Override
	public Calendar getStartTime() {
		return startTime;
	}

	@Override
	public void markStartTime() {
		// The Calendar is created once and reused; each call moves it to now, so play time counts
		// from the latest call.
		if (startTime == null) {
			startTime = Calendar.getInstance();
		}
		Date now = new Date();
		startTime.setTime(now);
		LogUtil.debug(TAG, "mStartTime :" + startTime.getTimeInMillis() + ", date:" + new Date(startTime.getTimeInMillis()));
	}

	@Override
	public long getPlayTime() {
		long playtime = 0;
		if (startTime != null) {
			Calendar endCal = Calendar.getInstance();
			Date now = new Date();
			endCal.setTime(now);
			// Whole seconds by integer division, e.g. 90,900 ms elapsed gives 90. A result of zero
			// or less, such as under a second or a clock set back, becomes 0, and so does a call
			// made before markStartTime.
			playtime = (endCal.getTimeInMillis() - startTime.getTimeInMillis()) / 1000;
			LogUtil.debug(TAG, "PlayTime is " + playtime + "!!!!");
			if (playtime <= 0) {
				LogUtil.debug(TAG, "PlayTime is not under 0 seconds. playtime:" + playtime);
				playtime = 0;
			}
			LogUtil.debug(TAG, ">>> PlayTime:" + playtime);
		}
		return playtime;
	}

	/**
	 * Return last finish time for returnTime.
	 *
	 * @return last finish time
	 */
	public String getFinishTime() {
		String defValue = null;
		// Null when nothing is stored or after clearFinishTime.
		SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("SCC_Play", Activity.MODE_PRIVATE);
		String prevFinishTime = sharedPreferences.getString("SCC_FinishTime", defValue);
		return prevFinishTime;
	}

	/**
	 * clear last finish time.
	 */
	@Override
	public void clearFinishTime() {
		LogUtil.debug(TAG, "is called.");
		SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("SCC_Play", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		String value = null;
		// Putting null removes the key, so getFinishTime then returns null and getReturnTime
		// returns 0.
		editor.putString("SCC_FinishTime", value);
		editor.commit();
		LogUtil.debug(TAG, "is finished.");
	}

	/**
	 * Save current finish time.
	 */
	@Override
	public void saveFinishTime() {
		LogUtil.debug(TAG, "is called.");
		final Context context = getApplicationContext();
		final SharedPreferences sharedPreferences = context.getSharedPreferences("SCC_Play",
				Activity.MODE_PRIVATE);
		final SharedPreferences.Editor editor = sharedPreferences.edit();

		Calendar finishTime = Calendar.getInstance();
		finishTime.setTime(new Date());
		DateFormat dataFormat = DateFormat.getInstance();

		// Stores local wall-clock seconds: UTC millis plus the zone's offset at that instant,
		// divided by 1000 and cast to int. For UTC+9 the offset adds 32,400 s. getReturnTime
		// computes now the same way, so the offsets cancel while the zone and daylight saving stay
		// the same.
		int time = (int) ((finishTime.getTimeInMillis() + (finishTime.getTimeZone().getOffset(finishTime.getTimeInMillis()))) / 1000);

		editor.putString("SCC_FinishTime", String.valueOf(time));
		LogUtil.debug(TAG, "save finish time : " + time + ", formatted:" + dataFormat.format(finishTime.getTime()));
		editor.commit();

		LogUtil.debug(TAG, "save finish time : " + dataFormat.format(finishTime.getTime()));
		LogUtil.debug(TAG, "is finished.");
	}

	/**
	 * @return minutes since the stored finish time, at least 1 when one is stored; 0 otherwise
	 */
	@Override
	public long getReturnTime() {
		String prevFinishTime = getFinishTime();
		LogUtil.debug(TAG, "Stored prevFinishTime : " + prevFinishTime);
		long returnTime = 0;

		if (prevFinishTime != null) {
			try {
				Calendar timeObject = Calendar.getInstance();
				timeObject.setTime(new Date());
				// Example: stored 1000 and now 1600 give 600 / 60 = 10 minutes; stored 1000 and
				// now 1030 give 0, which is raised to 1. A stored value that parseInt rejects is
				// cleared, and 0 is returned.
				int finish_time = (int) ((timeObject.getTimeInMillis() + (timeObject.getTimeZone().getOffset(timeObject.getTimeInMillis()))) / 1000);
				int lastFinishTime = Integer.parseInt(prevFinishTime);
				returnTime = (finish_time - lastFinishTime) / 60;
				LogUtil.debug(TAG, "returnTime(min) : " + returnTime);
				if (returnTime <= 0) {
					returnTime = 1;
				}
			} catch (Exception e) {
				clearFinishTime();
			}
		}
		return returnTime;
	}

	@Override
	public String getInstallReferrer() {
		String defValue = null;
		SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("SCC_PrefName", Activity.MODE_PRIVATE);
		String referrer = sharedPreferences.getString("InstallReferrer", defValue);
		return referrer;
	}

	@Override
	public void clearInstallReferrer() {
		SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("SCC_PrefName", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		String referrer = null;
		editor.putString("InstallReferrer", referrer);
		editor.commit();
	}

	public Uri getLaunchUri() {
		Uri launchUri = null;
		SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("SCC_PrefName", Activity.MODE_PRIVATE);
		String uriStr = sharedPreferences.getString("LaunchURI", null);
		// A missing or empty stored string means there is no launch URI.
		if (TextUtils.isEmpty(uriStr)) {
			LogUtil.debug(TAG, "Launch Uri does not exist.");
			launchUri = null;
		} else {
			launchUri = Uri.parse(uriStr);
			if (launchUri == null) {
				LogUtil.debug(TAG, "Launch Uri is null.");
				clearLaunchUri();
			}
		}
		return launchUri;
	}

	@Override
	public void clearLaunchUri() {
		LogUtil.debug(TAG, "is called.");
		SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("SCC_PrefName", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		String launch_uri = null;
		editor.putString("LaunchURI", launch_uri);
		editor.commit();
		LogUtil.debug(TAG, "is finished.");
	}

	@Override
	public String getTrackingType() {
		String trackingType = null;

		Uri launchUri = getLaunchUri();
		if (launchUri != null) {
			Map<String, String> params = parseQuery(launchUri.getQuery());
			trackingType = params.get("trtype");
			// Clearing here also empties what getTrackingId finds later, since both read the same
			// stored URI.
			if (TextUtils.isEmpty(trackingType)) {
				clearLaunchUri();
			}
		}
		return trackingType;
	}

	@Override
	public String getTrackingId() {
		String trackingId = null;

		Uri launchUri = getLaunchUri();
		if (launchUri != null) {
			Map<String, String> params = parseQuery(launchUri.getQuery());
			trackingId = params.get("trid");
			// A missing "trid" clears the stored URI too, so a later getTrackingType gets null.
			if (TextUtils.isEmpty(trackingId)) {
				clearLaunchUri();
			}
		}
		return trackingId;
	}

	private static Map<String, String> parseQuery(String query) {
		Map<String, String> params = new HashMap<String, String>();
		if (query != null) {
			// Example: "trtype=a&trid=7" gives {trtype=a, trid=7}. A pair with no "=" or an empty
			// value, such as "x=", is dropped, and a repeated name keeps its last value.
			String[] paramsPair = query.split("&");
			for (String param : paramsPair) {
				String[] values = param.split("=");
				if (values.length > 1) {
					String name = values[0];
					String value = values[1];
					params.put(name, value);
				}
			}
		}
		return params;
	}

	@Override
	public String getAccount() {
		SharedPreferences pref = getApplicationContext().getSharedPreferences("SCC_New_Account", Activity.MODE_PRIVATE);
		// "" when no account has been saved.
		String uid = pref.getString("SCC_Account", "");

		return uid;
	}

	@Override
	public void saveAccount() {
		SharedPreferences pref = getApplicationContext().getSharedPreferences("SCC_New_Account", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Saves the current userId; a null userId removes the key, so getAccount then returns "".
		editor.putString("SCC_Account", getUserId());
		editor.commit();
	}
}
