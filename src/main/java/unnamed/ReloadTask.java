/*
 * Runnable that calls resetLoadingFlag on the captured LookManager when it runs, leaving the
 * timing to whoever executes it.
 */
package unnamed;

final class ReloadTask implements Runnable {
    private final LookManager lookManager;

    private ReloadTask(LookManager lookManager) {
        this.lookManager = lookManager;
    }

    public static Runnable create(LookManager lookManager) {
        return new ReloadTask(lookManager);
    }

    @Override
    public void run() {
        this.lookManager.resetLoadingFlag();
    }
}
