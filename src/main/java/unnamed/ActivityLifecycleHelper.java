package unnamed;

import android.app.Activity;

/**
 * The notice screens report their lifecycle here: a created screen gives the notice code its
 * context, and the app's notice listener hears onStart when one comes to the front and onStop when
 * it is no longer visible.
 */
public final class ActivityLifecycleHelper {

	public static void onActivityCreated(Activity activity) {
		// Each created screen replaces the context the notice code holds.
		LineNoticeConfig.setContext(activity);
	}

	public static void onActivityResumed() {
		LineNoticeConfig.getDefaultListener().onStart();
	}

	/**
	 * Nothing to do: a paused screen may still be visible.
	 */
	public static void onActivityPaused() {
	}

	/**
	 * Stop, not pause, ends the listener's visible span.
	 */
	public static void onActivityStopped() {
		LineNoticeConfig.getDefaultListener().onStop();
	}
}
