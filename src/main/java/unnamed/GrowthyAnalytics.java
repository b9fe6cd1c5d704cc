/*
 * Builds analytics events as JSON objects and sends them through a shared manager held in the
 * static growthyManager field. init passes an InitGrowthyTask to SafeRunner.runSafely, and that
 * task's call stores the manager. Until then, start, stop, setUserId and every event method do
 * nothing with their input. Each log method sets an L_TAG, the device id and its own fields, and
 * then sendEvent tracks the event and flushes it at once.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.linecorp.common.android.growthy.GrowthyManager;
import com.linecorp.looks.android.LooksApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class GrowthyAnalytics {
	/**
	 * Null until InitGrowthyTask.call assigns it; every use of the field below checks for null
	 * first.
	 */
	static GrowthyManager growthyManager;

	public static void init(final Context context) {
		SafeRunner.runSafely(InitGrowthyTask.create(context));
	}

	public static void start() {
		if (growthyManager != null)
			growthyManager.start();
	}

	public static void stop() {
		if (growthyManager != null)
			growthyManager.stop();
	}

	public static void setUserId(String userId) {
		if (growthyManager != null) {
			String oldUserId = growthyManager.getUserId();
			// Only a non-null id that differs from the stored one is passed on, so setting the
			// same id twice updates the manager once.
			if (userId != null && (oldUserId == null || !oldUserId.equals(userId))) {
				growthyManager.setUserId(userId);
			}
		}
	}

	public static void logLaunch(Activity activity) {
		// With no activity or no intent nothing is saved; a null URI from an existing intent is
		// still passed on.
		if (activity == null || activity.getIntent() == null) {
			return;
		}
		Logger.debug("GrowthyClient : sendLaunchUri:" + activity.getIntent().getData());
		GrowthyManager.saveLaunchUri(LooksApp.getAppContext(), activity.getIntent().getData());
	}

	private static void sendEvent(JSONObject jsonObj) {
		if (growthyManager != null) {
			// Every event goes out under the same "SPECIFIC" category, and flushCustomEvents runs
			// right after each one instead of batching events.
			growthyManager.trackEvent("SPECIFIC", jsonObj);
			growthyManager.flushCustomEvents();
		}
	}

	public static void logTake(String L_FILTER, LayoutAxis L_FRAME, FrontFlag L_FRONT, int shootCount, MediaType L_TOOL,
			int L_PTM, TimerOption timerOption, String L_STR4, int L_NUM1, int L_NUM2, int L_NUM3,
			int L_NUM4, boolean watermarkEnabled, String L_STR5) {
		try {
			String L_CDT = formatTimestamp();
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("L_TAG", "TAKE");
			jsonObj.put("L_PID", DeviceInfoUtil.getDeviceId());
			jsonObj.put("L_FILTER", L_FILTER);
			jsonObj.put("L_FRAME", L_FRAME.name());
			jsonObj.put("L_FRONT", L_FRONT.name());
			jsonObj.put("L_CDT", L_CDT);
			jsonObj.put("L_TOOL", L_TOOL.name());
			// Divides by 1000 and rounds half up: 2499 gives 2 and 2500 gives 3.
			jsonObj.put("L_PTM", (L_PTM + 500) / 1000);
			// Sends the timer's string value, such as "2S", rather than its constant name.
			jsonObj.put("L_STR2", timerOption.value);
			jsonObj.put("L_STR4", L_STR4);
			jsonObj.put("L_STR5", L_STR5);

			jsonObj.put("L_NUM1", L_NUM1);
			jsonObj.put("L_NUM2", L_NUM2);
			jsonObj.put("L_NUM3", L_NUM3);
			jsonObj.put("L_NUM4", L_NUM4);

			sendEvent(jsonObj);

		} catch (Exception e) {
			// A null enum argument or a JSONException ends up here. Logger.debug does nothing, so
			// the event is dropped without a trace.
			Logger.debug("growthyClient" + e.toString());
		}
	}

	public static void logSave(String L_FILTER, SaveFlag L_STR3, int L_NUM4, boolean L_STR1, String L_STR5) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("L_TAG", "SAVE");
			jsonObj.put("L_PID", DeviceInfoUtil.getDeviceId());
			jsonObj.put("L_FILTER", L_FILTER);
			// The boolean is sent as "Y" or "N".
			jsonObj.put("L_STR1", L_STR1 ? "Y" : "N");
			jsonObj.put("L_STR3", L_STR3.name());
			jsonObj.put("L_STR5", L_STR5);
			jsonObj.put("L_NUM4", L_NUM4);

			sendEvent(jsonObj);

		} catch (Exception e) {
			Logger.debug("growthyClient" + e.toString());
		}
	}

	public static void logShare(String L_FILTER, MediaType L_TOOL, boolean L_STR1, ShareTarget L_SNS) {
		try {
			String L_CDT = formatTimestamp();
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("L_TAG", "SHARE");
			jsonObj.put("L_PID", DeviceInfoUtil.getDeviceId());
			jsonObj.put("L_FILTER", L_FILTER);
			jsonObj.put("L_CDT", L_CDT);
			jsonObj.put("L_TOOL", L_TOOL.name());
			jsonObj.put("L_SNS", L_SNS.name());
			jsonObj.put("L_STR1", L_STR1 ? "Y" : "N");

			sendEvent(jsonObj);

		} catch (Exception e) {
			Logger.debug("growthyClient" + e.toString());
		}
	}

	public static void logPurchase(String L_FILTER, String L_STR1, GrowthyMode L_STR2) {
		try {
			String L_CDT = formatTimestamp();
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("L_TAG", "PURCHASE");
			jsonObj.put("L_PID", DeviceInfoUtil.getDeviceId());
			jsonObj.put("L_FILTER", L_FILTER);
			jsonObj.put("L_CDT", L_CDT);
			jsonObj.put("L_STR1", L_STR1);
			jsonObj.put("L_STR2", L_STR2.name());

			sendEvent(jsonObj);

		} catch (Exception e) {
			Logger.debug("growthyClient" + e.toString());
		}
	}

	public static void logClick(String L_FILTER, String L_FILTERS, LayoutAxis L_FRAME, FrontFlag L_FRONT, MediaType L_TOOL,
			int L_NUM4, String L_STR5) {
		try {
			String L_CDT = formatTimestamp();
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("L_TAG", "CLICK");
			jsonObj.put("L_PID", DeviceInfoUtil.getDeviceId());
			jsonObj.put("L_FRAME", L_FRAME.name());
			jsonObj.put("L_FRONT", L_FRONT.name());
			jsonObj.put("L_CDT", L_CDT);
			jsonObj.put("L_TOOL", L_TOOL.name());
			jsonObj.put("L_NUM4", L_NUM4);
			jsonObj.put("L_STR5", L_STR5);
			// Only L_FILTER and L_FILTERS are conditional, so a click event may carry either, both
			// or neither.
			if (L_FILTER != null)
				jsonObj.put("L_FILTER", L_FILTER);
			if (L_FILTERS != null)
				jsonObj.put("L_FILTERS", L_FILTERS);
			sendEvent(jsonObj);

		} catch (Exception e) {
			Logger.debug("growthyClient" + e.toString());
		}
	}

	private static String formatTimestamp() {
		Date date = new Date();
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
		// pattern gives local time as eight date digits, a space and six time digits.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HHmmss", Locale.ENGLISH);
		return sdf.format(date);
	}
}
