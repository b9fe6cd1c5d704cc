package unnamed;

/**
 * Shared stateless runnable that forwards to a static LookManager hook.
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
        LookManager.access$4500();
    }
}
