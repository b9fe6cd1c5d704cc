/*
 * Runnable submitted by ShareAppViewModel.startLoading to the loader executor; it runs
 * loadShareTargets to probe which share platforms can be used.
 */
package unnamed;

final class ShareAppLoadTask implements Runnable {
    private final ShareAppViewModel owner;

    private ShareAppLoadTask(ShareAppViewModel owner) {
        this.owner = owner;
    }

    public static Runnable create(ShareAppViewModel owner) {
        return new ShareAppLoadTask(owner);
    }

    @Override
    public void run() {
        owner.loadShareTargets();
    }
}
