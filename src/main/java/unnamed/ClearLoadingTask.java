/*
 * Runnable that calls clearLoadingState on the captured LookManager when it runs, so whoever
 * executes it controls when the reset happens.
 */
package unnamed;

final class ClearLoadingTask implements Runnable {
    private final LookManager lookManager;

    private ClearLoadingTask(LookManager lookManager) {
        this.lookManager = lookManager;
    }

    public static Runnable create(LookManager lookManager) {
        return new ClearLoadingTask(lookManager);
    }

    @Override
    public void run() {
        this.lookManager.clearLoadingState();
    }
}
