/*
 * Runnable that calls markLoadDone on the captured LookManager when it runs, leaving the timing to
 * whoever executes it.
 */
package unnamed;

final class RefreshTask implements Runnable {
    private final LookManager lookManager;

    private RefreshTask(LookManager lookManager) {
        this.lookManager = lookManager;
    }

    public static Runnable create(LookManager lookManager) {
        return new RefreshTask(lookManager);
    }

    @Override
    public void run() {
        this.lookManager.markLoadDone();
    }
}
