package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * Executor that posts each task to the given main-thread handler.
 */
final class MainThreadExecutor implements Executor {
    private final Handler handler;

    private MainThreadExecutor(Handler handler) {
        this.handler = handler;
    }

    public static Executor create(Handler handler) {
        return new MainThreadExecutor(handler);
    }

    @Override
    public void execute(Runnable runnable) {
        // The task runs later on the handler's looper thread, never inside execute itself.
        handler.post(runnable);
    }
}
