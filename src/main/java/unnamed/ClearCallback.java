package unnamed;

/**
 * Shared stateless callback that does nothing: the completion step of a catalogue load whose
 * results are already published.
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
    }
}
