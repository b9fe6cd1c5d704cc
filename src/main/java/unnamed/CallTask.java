/*
 * Adapts a VoidCallback to Runnable, so code that accepts only Runnables can trigger it; run
 * simply invokes the callback.
 */
package unnamed;

final class CallTask implements Runnable {
    private final VoidCallback callback;

    private CallTask(VoidCallback callback) {
        this.callback = callback;
    }

    public static Runnable create(VoidCallback callback) {
        return new CallTask(callback);
    }

    @Override
    public void run() {
        this.callback.call();
    }
}
