/*
 * Reads first-run and version state from PrefsStore once, in the constructor, and publishes it
 * through two observables. The first-run flag defaults to true when absent and is written back as
 * false at once, so only the first construction against a fresh store sees true. The stored
 * version is read before it is overwritten with the installed versionCode, so lastVersion holds
 * the value from the previous construction, or 0 if there was none.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.linecorp.looks.android.LooksApp;

/* Tracks first run and app version, persists version to prefs */
public class FirstRunTracker extends BaseViewModel {
    public final ObservableValue<Boolean> isFirstRun = new ObservableValue<>(false);
    public final ObservableValue<Integer> lastVersion = new ObservableValue<>(0);

    public FirstRunTracker(PrefsStore prefs) {
        // Check first run flag
        boolean firstRun = prefs.getBoolean("is_first", true);
        isFirstRun.setValue(firstRun);
        prefs.putBoolean2("is_first", false);

        // Load last version and update stored version
        int lastVer = prefs.getInt("last_version", 0);
        lastVersion.setValue(lastVer);

        // This stays 0 if the package lookup throws, and in that case the stored version is left
        // unchanged, because putInt2 is only reached after a successful lookup.
        int curVersion = 0;
        try {
            PackageInfo pi = LooksApp.getAppContext().getPackageManager()
                    .getPackageInfo(LooksApp.getAppContext().getPackageName(), 0);
            curVersion = pi.versionCode;
            prefs.putInt2("last_version", curVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
