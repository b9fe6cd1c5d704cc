/*
 * Finds which share platforms can be used on the device and publishes them as an observable list.
 * The constructor queues a scan on an executor that every instance shares. The scan checks each
 * SharePlatform value and posts the result back through DelayedRunner, where onInstalledAppsFound
 * sets installedShareApps.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.linecorp.looks.android.LooksApp;
import com.linecorp.looks.android.share.SharePlatform;

import java.util.ArrayList;

public class InstalledAppsViewModel extends BaseViewModel {
    /**
     * Created once for the class, so scans started by several instances all use this one executor.
     */
    private static final GLExecutor installCheckThread = LoaderFactory.createExecutor("InstallCheckThread");

    public final ObservableValue<ArrayList<SharePlatform>> installedShareApps = new ObservableValue<ArrayList<SharePlatform>>();

    public InstalledAppsViewModel() {
        installCheckThread.execute(ScanInstalledAppsRunnable.create(this));
    }

    final void scanInstalledShareApps() {
        SharePlatform[] platforms = SharePlatform.values();
        ArrayList<SharePlatform> shareApps = new ArrayList<SharePlatform>();

        for (SharePlatform shareApp : platforms) {
            boolean isInstalled;

            // A platform marked with this package name counts as present without a package manager
            // query.
            if ("_always_exist".equals(shareApp.packageName)) {
                isInstalled = true;
            } else {
                // A platform counts as installed if either variant of its share intent resolves to
                // at least one activity. The variants are built with empty URIs and the flag set
                // to false or true.
                isInstalled = isIntentResolvable(shareApp.createShareIntent(Uri.EMPTY, Uri.EMPTY, false)) || isIntentResolvable(shareApp.createShareIntent(Uri.EMPTY, Uri.EMPTY, true));
            }

            if (isInstalled) {
                shareApps.add(shareApp);
            }
        }

        // An empty list is still posted and published.
        DelayedRunner.post(InstalledAppsListRunnable.create(this, shareApps));
    }

    void onInstalledAppsFound(ArrayList apps) {
        publishInstalledApps(apps);
    }

    private static boolean isIntentResolvable(Intent intent) {
        PackageManager manager = LooksApp.getAppContext().getPackageManager();
        // An empty result from queryIntentActivities means no activity can handle the intent.
        return !manager.queryIntentActivities(intent, 0).isEmpty();
    }

    private void publishInstalledApps(ArrayList<SharePlatform> shareApps) {
        installedShareApps.setValue(shareApps);
    }
}
