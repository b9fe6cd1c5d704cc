package unnamed;

/**
 * Shared stateless callback that forwards to a static LookManager hook.
 */
final class ClearCallback implements VoidCallback {
    private static final ClearCallback INSTANCE = new ClearCallback();

    private ClearCallback() {
    }

    public static VoidCallback getInstance() {
        return INSTANCE;
    }

    @Override
    public void call() {
        LookManager.access$5000();
    }
}
