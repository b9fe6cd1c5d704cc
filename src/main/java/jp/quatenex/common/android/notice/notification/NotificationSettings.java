package jp.quatenex.common.android.notice.notification;

/**
 * Pop-up settings: whether notices pop up and the activity that shows them. The polling delay is
 * kept as configured; this app asks for notices only when its camera screen resumes.
 */
public final class NotificationSettings {
    /**
     * Volatile, so values set on one thread are seen by others. Pop-ups stay on until
     * setEnabled(false).
     */
    private static volatile boolean enabled = true;
    private static volatile long delay = 10;
    /**
     * Defaults to the library's own screen; setActivity swaps in another.
     */
    private static volatile Class<?> activity = NoticeNotificationActivity.class;

    private NotificationSettings() {
    }

    public static void setEnabled(boolean enabled) {
        NotificationSettings.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setDelay(long delay) {
        NotificationSettings.delay = delay;
    }

    public static void setActivity(Class<?> activity) {
        NotificationSettings.activity = activity;
    }

    public static Class<?> getActivity() {
        return activity;
    }
}
