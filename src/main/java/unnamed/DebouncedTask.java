package unnamed;

/**
 * Calls the action once the given time has passed since the last schedule on the main thread.
 */
public class DebouncedTask implements Runnable {
    private final long delayMillis;
    private final ValueCallback2<Void> action;
    private boolean pending = false;

    public DebouncedTask(long delayMillis, ValueCallback2<Void> action) {
        this.delayMillis = delayMillis;
        this.action = action;
    }

    /**
     * A schedule while pending starts the wait again.
     */
    public void schedule() {
        // Removing the earlier post first means repeated schedules run the action once,
        // delayMillis after the last one.
        DelayedRunner.cancel(this);
        pending = true;
        DelayedRunner.postDelayed(this, delayMillis);
    }

    public boolean isPending() {
        return pending;
    }

    @Override
    public void run() {
        // Cleared before the action, so a schedule made from inside it counts as pending.
        pending = false;
        action.call(null);
    }
}
