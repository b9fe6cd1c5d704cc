package jp.quatenex.common.android.notice.notification;

/**
 * Mode of the latest notice request. In the user case (the app asks at its start) only
 * startup-only notices pop up unless they are immediate; otherwise only the others do.
 */
public final class NotificationMode {
    /**
     * Volatile, so a value set on one thread is read on other threads without locking.
     */
    private static volatile boolean userCase = false;

    private NotificationMode() {
    }

    public static void setUserCase(boolean userCase) {
        NotificationMode.userCase = userCase;
    }

    public static boolean isUserCase() {
        return userCase;
    }
}
