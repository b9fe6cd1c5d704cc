/*
 * Defers the static LookManager.removeUnusedLookContents, passing a captured look data object and
 * a completion callback. The callback is only passed through and never invoked here, so when it
 * fires depends on that method.
 */
package unnamed;

final class ListenerCallTask implements Runnable {
    private final LookParser.LookData lookData;

    private final VoidCallback callback;

    private ListenerCallTask(LookParser.LookData listener, VoidCallback callback) {
        this.lookData = listener;
        this.callback = callback;
    }

    public static Runnable create(LookParser.LookData listener, VoidCallback callback) {
        return new ListenerCallTask(listener, callback);
    }

    @Override
    public void run() {
        LookManager.removeUnusedLookContents(this.lookData, this.callback);
    }
}
