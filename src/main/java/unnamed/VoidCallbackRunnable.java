package unnamed;

/**
 * Runs a VoidCallback as a Runnable, on whatever thread it is posted to.
 */
final class VoidCallbackRunnable implements Runnable {
    private final VoidCallback callback;

    private VoidCallbackRunnable(VoidCallback callback) {
        this.callback = callback;
    }

    public static Runnable create(VoidCallback callback) {
        return new VoidCallbackRunnable(callback);
    }

    @Override
    public void run() {
        // Nothing is caught here, so a throwing callback propagates on the thread that runs this.
        callback.call();
    }
}
