package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Makes the app's worker threads, each a named {@link GLExecutor}, and gives the main thread as
 * an executor and delayed ticks on it.
 */
public class LoaderFactory {
    private static final LoaderFactory INSTANCE = new LoaderFactory();
    /**
     * Tied to the main looper, so ticks and MAIN_THREAD tasks run on the UI thread whichever
     * thread calls in.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Executor MAIN_THREAD = MainThreadExecutor.create(mainHandler);

    private LoaderFactory() {
    }

    public static LoaderFactory getInstance() {
        return INSTANCE;
    }

    /**
     * create, newThread and createExecutor each return a new GLExecutor; none are cached.
     */
    public static GLExecutor create(String name) {
        return new GLExecutor(name);
    }

    public static GLExecutor newThread(String name) {
        return new GLExecutor(name);
    }

    public static GLExecutor createExecutor(String name) {
        return new GLExecutor(name);
    }

    public static Executor mainThread() {
        return MAIN_THREAD;
    }

    /**
     * Emits once, on the main thread, after delayMillis.
     */
    public Observable<Void> timer(long delayMillis) {
        Observable<Void> tick = new Observable<Void>();
        // The posted tick can't be removed through the returned Observable.
        mainHandler.postDelayed(TimerTick.create(tick), delayMillis);
        return tick;
    }
}
