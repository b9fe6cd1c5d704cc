package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * A named HandlerThread run as an executor: tasks run one after another on that thread, in the
 * order they were posted. The thread starts when the executor is made, so tasks posted before an
 * explicit start() are not lost; start() then has nothing left to do.
 */
public class GLExecutor implements Executor {
    private final HandlerThread handlerThread;
    private final Handler handler;

    public GLExecutor(String name) {
        this.handlerThread = new HandlerThread(name);
        // Started here so the looper exists for the Handler below; getLooper waits until it does.
        this.handlerThread.start();
        this.handler = new Handler(this.handlerThread.getLooper());
    }

    public void start() {
        // Always false after the constructor; the guard is there because starting a thread twice
        // throws.
        if (this.handlerThread.getState() == Thread.State.NEW) {
            this.handlerThread.start();
        }
    }

    public boolean post(Runnable runnable) {
        // False once the looper is quitting; the task is then dropped.
        return this.handler.post(runnable);
    }

    @Override
    public void execute(Runnable runnable) {
        this.post(runnable);
    }

    public <T> Future<T> submit(Runnable runnable) {
        // The future's result is null; get() waits for the task and rethrows its exception.
        FutureTask<T> task = new FutureTask<T>(runnable, null);
        this.post(task);
        return task;
    }

    /**
     * Tasks already due still run; later posts are dropped.
     */
    public void quitSafely() {
        this.handlerThread.quitSafely();
    }

    public Thread getThread() {
        return this.handlerThread;
    }
}
