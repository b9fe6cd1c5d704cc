/*
 * Wraps a ConfirmGLTask and a ValueCallback2 in a Runnable. Running it calls captureBitmap on the
 * task and passes it the callback captured at creation.
 */
package unnamed;

final class ConsumerRunnable implements Runnable {
    private final ConfirmGLTask owner;
    private final ValueCallback2 callback;

    private ConsumerRunnable(ConfirmGLTask owner, ValueCallback2 callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public static Runnable create(ConfirmGLTask owner, ValueCallback2 callback) {
        return new ConsumerRunnable(owner, callback);
    }

    @Override
    public void run() {
        owner.captureBitmap(callback);
    }
}
