/*
 * Runs an IoCallback and swallows any Exception, UnsatisfiedLinkError or NoClassDefFoundError it
 * throws. The stack trace is printed except under Robolectric.
 */
package unnamed;

public class SafeRunner {
    public static void runSafely(IoCallback callback) {
        try {
            callback.call();
        } catch (Exception | UnsatisfiedLinkError | NoClassDefFoundError e) {
            if (!com.linecorp.looks.android.DeviceCheck.isRobolectric()) {
                e.printStackTrace();
            }
        }
    }
}
