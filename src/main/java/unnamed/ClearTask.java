package unnamed;

/**
 * Shared stateless runnable that does nothing: the completion step of a catalogue load whose
 * results are already published.
 */
final class ClearTask implements Runnable {
    private static final ClearTask INSTANCE = new ClearTask();

    private ClearTask() {
    }

    public static Runnable getInstance() {
        return INSTANCE;
    }

    @Override
    public void run() {
    }
}
