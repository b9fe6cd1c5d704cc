/*
 * Defers LookManager.finishWithCallback and hands it a captured Runnable. That runnable is only
 * passed on, never run here, so whether and when it runs depends on finishWithCallback.
 */
package unnamed;

final class RunnableTask implements Runnable {
    private final LookManager lookManager;

    private final Runnable runnable;

    private RunnableTask(LookManager lookManager, Runnable runnable) {
        this.lookManager = lookManager;
        this.runnable = runnable;
    }

    public static Runnable create(LookManager lookManager, Runnable runnable) {
        return new RunnableTask(lookManager, runnable);
    }

    @Override
    public void run() {
        this.lookManager.finishWithCallback(this.runnable);
    }
}
