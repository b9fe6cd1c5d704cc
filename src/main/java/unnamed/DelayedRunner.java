/*
 * Static helpers over one Handler on the main looper, so every task runs on the main thread as its
 * time comes due.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread, now or after a delay in milliseconds.
 */
public final class DelayedRunner {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private DelayedRunner() {
    }

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void post(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public static void runDelayed(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Removes every pending post of this same Runnable instance, whether it was posted delayed or
     * not.
     */
    public static void cancel(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}
