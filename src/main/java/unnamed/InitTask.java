/*
 * Shared stateless runnable whose run calls the static LookManager.clearLookContents; one instance
 * serves every caller.
 */
package unnamed;

final class InitTask implements Runnable {
    private static final InitTask INSTANCE = new InitTask();

    private InitTask() {
    }

    public static Runnable getInstance() {
        return INSTANCE;
    }

    @Override
    public void run() {
        LookManager.clearLookContents();
    }
}
