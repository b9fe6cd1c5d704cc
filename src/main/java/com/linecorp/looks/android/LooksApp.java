/*
 * Application class that sets up the app's libraries at process start. onCreate first stores the
 * application context that the static helpers read. It then runs the synchronous initializers in
 * order and starts background threads for component setup, deferred setup, the library warmup and
 * the module setup; nothing orders these threads against one another. Native modules are set up
 * only on non-x86 devices, and nativeReady records whether all four of the native setups
 * succeeded. The version helpers read the package info and need onCreate to have run first.
 */
package com.linecorp.looks.android;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.linecorp.looks.android.ffmpeg.FFmpegHandler;
import com.linecorp.looks.android.gl.GlNativeHelper;
import com.linecorp.looks.android.gl.NativeFilterManager;
import com.linecorp.looks.android.system.MemoryUtil;
import com.tune.Tune;
import com.uls.multifacetrackerlib.UlsMultiTracker;

import unnamed.AppComponents;
import unnamed.NoticeManager;
import unnamed.NativeLoader;
import unnamed.GrowthyAnalytics;
import unnamed.AppBootstrap;
import unnamed.PrefsStore;
import unnamed.TrackerInitializer;

public class LooksApp extends Application {
    private static Context appContext;
    /**
     * Taken when the class is initialized, not when onCreate runs, and measured from device boot.
     */
    private static long startTime = SystemClock.elapsedRealtime();
    /**
     * Stays false on x86 devices, because initNativeModules returns early there.
     */
    private static boolean nativeReady = false;

    @Override
    public void onCreate() {
        // Set before anything else, so code that calls getAppContext during startup gets a
        // non-null context.
        appContext = getApplicationContext();
        super.onCreate();

        AppBootstrap.bootstrap(this);
        AppComponents.getInstance();
        GrowthyAnalytics.init(this);
        NoticeManager.initialize(this);
        Tune.init(this, "YOUR_TUNE_ADVERTISER_ID", "YOUR_TUNE_CONVERSION_KEY");
        initAnalytics();
        // The component thread starts here and runs alongside the native setup below.
        startComponentInit();
        initNativeModules();

        new Thread(AppInitTask.create(this)).start();
        new Thread(LibraryWarmupTask.getInstance()).start();
        new Thread(ModuleInitTask.getInstance()).start();
    }

    private boolean isX86Device() {
        String abi1 = Build.CPU_ABI.toLowerCase();
        String abi2 = Build.CPU_ABI2.toLowerCase();
        // Short-circuit: the houdini library is only loaded when neither ABI string contains
        // "x86". A successful load also counts as x86.
        return abi1.contains("x86") || abi2.contains("x86") || NativeLoader.loadNativeLibrary("houdini");
    }

    private void initNativeModules() {
        if (isX86Device()) return;
        // The non-short-circuit &= still runs every later setup after a failure, and nativeReady
        // ends true only when all four return true.
        nativeReady = MemoryUtil.init();
        nativeReady &= FFmpegHandler.init();
        nativeReady &= GlNativeHelper.init();
        nativeReady &= NativeFilterManager.init();
        // Its result does not affect nativeReady.
        UlsMultiTracker.init();
    }

    private void initAnalytics() {
        FacebookSdk.sdkInitialize(this);
        AppEventsLogger.activateApp(this);
    }

    final void initDeferred() {
        PrefsStore.getInstance();
    }

    public static Context getAppContext() {
        return appContext;
    }

    private void startComponentInit() {
        new Thread(ComponentInitTask.create(this)).start();
    }

    void initComponents() {
        TrackerInitializer.init(this);
    }

    public static String getVersionName(String pkgName) {
        Context context = getAppContext();
        // A null pkgName means this app's own package.
        if (pkgName == null) {
            pkgName = context.getPackageName();
        }
        PackageManager packageManager = context.getPackageManager();
        String versionName = "";
        try {
            // If the lookup fails, versionName stays "" and "" is returned.
            versionName = packageManager.getPackageInfo(pkgName, 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cuts the name at a suffix only when it does not start at index 0; for example
        // "3.2.1-BETA" becomes "3.2.1".
        int index = versionName.indexOf("-ALPHA");
        if (index > 0) versionName = versionName.substring(0, index);
        index = versionName.indexOf("-BETA");
        if (index > 0) versionName = versionName.substring(0, index);
        index = versionName.indexOf("-STAGE");
        if (index > 0) versionName = versionName.substring(0, index);

        return versionName;
    }

    public static int getVersionCode() {
        PackageManager packageManager = appContext.getPackageManager();
        int versionCode = 0;
        try {
            // Returns 0 when the lookup fails.
            versionCode = packageManager.getPackageInfo(appContext.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static long getStartTime() {
        return startTime;
    }

    public static boolean isNativeReady() {
        return nativeReady;
    }
}
