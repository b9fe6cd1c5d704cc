/*
 * Carries the share platforms found by the background scan into a call of onInstalledAppsFound.
 * scanInstalledShareApps posts it through DelayedRunner.post once the whole list is built.
 */
package unnamed;

import java.util.ArrayList;

final class InstalledAppsListRunnable implements Runnable {
    private final InstalledAppsViewModel installViewModel;
    private final ArrayList shareApps;

    private InstalledAppsListRunnable(InstalledAppsViewModel installViewModel, ArrayList shareApps) {
        this.installViewModel = installViewModel;
        this.shareApps = shareApps;
    }

    public static Runnable create(InstalledAppsViewModel installViewModel, ArrayList shareApps) {
        return new InstalledAppsListRunnable(installViewModel, shareApps);
    }

    @Override
    public void run() {
        installViewModel.onInstalledAppsFound(shareApps);
    }
}
