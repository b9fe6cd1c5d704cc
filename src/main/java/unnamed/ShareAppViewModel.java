/*
 * Finds which share platforms can be used on this device and publishes them as shareTargets.
 * startLoading runs the probe on a shared background executor. The resulting list, in enum order,
 * is handed back through DelayedRunner to updateTargets.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.linecorp.looks.android.LooksApp;
import com.linecorp.looks.android.share.SharePlatform;

import java.util.ArrayList;

public class ShareAppViewModel extends BaseViewModel
{
    /**
     * The field is static, so every instance shares this one executor.
     */
    private static final GLExecutor loaderThread = LoaderFactory.create("ShareAppThread");

    public final ObservableValue<ArrayList<SharePlatform>> shareTargets = new ObservableValue<>(new ArrayList<>());

    public void startLoading()
    {
        loaderThread.execute(ShareAppLoadTask.create(this));
    }

    void loadShareTargets()
    {
        SharePlatform[] platforms = SharePlatform.values();
        ArrayList<SharePlatform> available = new ArrayList<>();

        for (SharePlatform candidate : platforms)
        {
            if (isAvailable(candidate))
            {
                available.add(candidate);
            }
        }

        DelayedRunner.post(ShareAppListUpdateTask.create(this, available));
    }

    void updateTargets(ArrayList<SharePlatform> targets)
    {
        shareTargets.setValue(targets);
    }

    private static boolean isAvailable(SharePlatform platform)
    {
        // A platform with this package marker counts as available without any intent lookup.
        if ("_always_exist".equals(platform.packageName))
        {
            return true;
        }

        // Probes with empty Uris, first the non-video intent and then the video one; a platform
        // passes if either intent has at least one matching activity.
        Intent imageIntent = platform.createShareIntent(Uri.EMPTY, Uri.EMPTY, false);
        if (hasResolver(imageIntent))
        {
            return true;
        }

        Intent videoIntent = platform.createShareIntent(Uri.EMPTY, Uri.EMPTY, true);
        return hasResolver(videoIntent);
    }

    public static boolean hasResolver(Intent intent)
    {
        PackageManager packageManager = LooksApp.getAppContext().getPackageManager();
        // Flags 0 adds no extra match filtering; an empty result list means no activity can handle
        // the intent.
        return !packageManager.queryIntentActivities(intent, 0).isEmpty();
    }
}
