/*
 * Runs scanInstalledShareApps for one view model. The InstalledAppsViewModel constructor submits
 * it to the shared install-check executor, so the package queries run there.
 */
package unnamed;

final class ScanInstalledAppsRunnable implements Runnable {
    private final InstalledAppsViewModel installViewModel;

    private ScanInstalledAppsRunnable(InstalledAppsViewModel installViewModel) {
        this.installViewModel = installViewModel;
    }

    public static Runnable create(InstalledAppsViewModel installViewModel) {
        return new ScanInstalledAppsRunnable(installViewModel);
    }

    @Override
    public void run() {
        installViewModel.scanInstalledShareApps();
    }
}
