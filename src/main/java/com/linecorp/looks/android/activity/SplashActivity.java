/*
 * An entry screen that, on each creation, chooses between a first-run guide and the main launcher,
 * and decides when to start it. onCreate reads a stored first-start flag, drops duplicate launcher
 * starts, parses an optional deep link into category and look names plus a simulation setup, and
 * builds two launchers. It runs one of them at once or after the rest of the splash delay. The
 * finished flag, set by launchCamera and by back press, keeps the camera from starting twice or
 * after the user has left. onGuideFinished runs the main launcher and clears the first-start flag.
 */
package com.linecorp.looks.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.linecorp.looks.android.ExtraKeys;
import com.linecorp.looks.android.LooksApp;
import com.linecorp.looks.android.R;
import com.linecorp.looks.android.fragments.GuideFragment;

import unnamed.AppComponents;
import unnamed.DelayedRunner;
import unnamed.Logger;
import unnamed.ObservableValue2;
import unnamed.PrefsStore;
import unnamed.StringUtil;

public class SplashActivity extends BaseActivity {
    /**
     * The minimum splash time in milliseconds, measured from app start on the first counted launch
     * in a process.
     */
    public static int splashDelay = 2000;

    /**
     * Static, so it survives across SplashActivity instances in one process. Only the launch that
     * finds it at zero measures from the app start time.
     */
    private static int launchCount = 0;

    private Runnable mainLauncher;
    private Runnable guideLauncher;
    private FrameLayout splashView;
    /**
     * Set when the instance is constructed, so later launches measure the delay from this
     * activity's own creation.
     */
    public long startTime = SystemClock.elapsedRealtime();
    private boolean finished = false;
    private boolean firstStart = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is added, so it precedes super.onCreate
        // and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window window = this.getWindow();
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        // Defaults to true, so a fresh install shows the guide. Only onGuideFinished stores false.
        firstStart = PrefsStore.getInstance().getBoolean("guide_first_start", true);
        if (firstStart) {
            this.setContentView(R.layout.activity_splash_layout);
            showGuide();
        }

        // When another activity already roots this task and the start came from the launcher,
        // finish at once instead of stacking a second splash. In that case launchCount and the
        // launchers are left untouched.
        if (!isTaskRoot()) {
            final Intent intent = this.getIntent();
            if (intent != null) {
                final String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    this.finish();
                    return;
                }
            }
        }

        final long curTime = SystemClock.elapsedRealtime();
        long timeDiff;
        // For example, if the app started at 1000 ms and now is 1400 ms, timeDiff is 400, so the
        // launcher is posted 1600 ms later.
        if (launchCount == 0) {
            timeDiff = curTime - LooksApp.getStartTime();
        } else {
            timeDiff = curTime - this.startTime;
        }
        launchCount++;

        String categoryName = null;
        String lookName = null;

        //Handle URLs
        Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                // In the category form, KEY_NAME names the category and KEY_LOOK_NAME names the
                // look. Otherwise KEY_NAME names the look and no category is set.
                if ("category".equals(data.getHost()) || "/category".equals(data.getPath())) {
                    categoryName = data.getQueryParameter(ExtraKeys.KEY_NAME);
                    lookName = data.getQueryParameter(ExtraKeys.KEY_LOOK_NAME);
                    if (StringUtil.isNullOrEmpty(lookName)) {
                        //fall back to the lower-case parameter name
                        lookName = data.getQueryParameter(ExtraKeys.KEY_LOOK_NAME.toLowerCase());
                    }

                } else {
                    lookName = data.getQueryParameter(ExtraKeys.KEY_NAME);
                }

                // Empty strings become null so that launchCamera adds no extra for them.
                if (StringUtil.isNullOrEmpty(categoryName)) {
                    categoryName = null;
                }
                if (StringUtil.isNullOrEmpty(lookName)) {
                    lookName = null;
                }

                // This is checked apart from the category branch, so a simulate link still has its
                // KEY_NAME read as a look name.
                if (ExtraKeys.KEY_SIMULATE.equals(data.getHost())) {
                    handleSimulation(data);
                }
            }
        }

        this.mainLauncher = SplashNavigateTask.create(this, categoryName, lookName);
        this.guideLauncher = SplashFinishTask.create(this);

        if (timeDiff < splashDelay) {
            Logger.debug("launch post");
            // An activity recreated on first start skips the remaining delay and posts the guide
            // launcher at once. Returning here also skips the final log line.
            if (savedInstanceState != null && firstStart) {
                DelayedRunner.postDelayed(guideLauncher, 0);
                return;
            } else {
                DelayedRunner.postDelayed(firstStart ? guideLauncher : mainLauncher, (int) (splashDelay - timeDiff));
            }
        } else {
            Logger.debug("launch");
            if (firstStart) {
                // Once the delay has passed, the chosen launcher runs synchronously inside
                // onCreate.
                guideLauncher.run();
            } else {
                mainLauncher.run();
            }
        }

        Logger.debug("launch timeDiff = " + timeDiff);
    }

    void launchCamera(String categoryName, String lookName) {
        // Blocks a second start from a later launcher run or after back press. Once set, the flag
        // stays true for this instance.
        if (!finished) {
            final Intent intent = new Intent(this, CameraActivity.class);
            if (categoryName != null) {
                intent.putExtra(ExtraKeys.KEY_CATEGORY_NAME, categoryName);
            }
            if (lookName != null) {
                intent.putExtra(ExtraKeys.KEY_LOOK_NAME, lookName);
            }
            // CLEAR_TOP brings an existing CameraActivity forward by closing activities above it.
            // overridePendingTransition(0, 0) removes the transition animation.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
            this.overridePendingTransition(0, 0);
            finished = true;
            this.finish();
        }
    }

    void showSplash() {
        // Only showGuide assigns splashView, so without the first-run layout this does nothing.
        if (!finished && this.splashView != null) {
            this.splashView.setVisibility(View.VISIBLE);
        }
    }

    public void onGuideFinished() {
        // mainLauncher is null when onCreate returned early for a duplicate launch, but the flag
        // below is still cleared.
        if (this.mainLauncher != null) {
            this.mainLauncher.run();
        }
        // Written after the launcher runs, so the next creation goes straight to the main
        // launcher.
        PrefsStore.getInstance().putBoolean2("guide_first_start", false);
    }

    private void showGuide() {
        this.splashView = (FrameLayout)this.findViewById(R.id.splashRoot);
        if (this.splashView != null) {
            try {
                final FragmentManager fragmentManager = this.getSupportFragmentManager();
                final FragmentTransaction transaction = fragmentManager.beginTransaction();
                // The guide replaces any fragment in splashRoot. The root, guide included, stays
                // hidden until showSplash makes it visible.
                transaction.replace(R.id.splashRoot, new GuideFragment(), "GuideFragment");
                transaction.commit();
                this.splashView.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void handleSimulation(Uri data) {
        String simulateCountry = null;
        // Each parameter is read in its own try, so a missing or malformed one keeps its default
        // (null, 0, 0, false) without affecting the others. For example, an absent timestamp makes
        // parseLong(null) throw NumberFormatException, which leaves the timestamp at 0.
        try {
            simulateCountry = data.getQueryParameter("country");
        } catch (Exception e) {
            e.printStackTrace();
        }

        long timestamp = 0;
        try {
            timestamp = Long.parseLong(data.getQueryParameter("timestamp"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        int timeOffset = 0;
        try {
            timeOffset = Integer.parseInt(data.getQueryParameter("timeOffset"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean useRealData = false;
        try {
            useRealData = "real".equals(data.getQueryParameter("mode"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.debug("simulate = " + simulateCountry + " timestamp = " + timestamp + " timeOffset = " + timeOffset);


        ObservableValue2 simulateCountryValue = new ObservableValue2(simulateCountry);
        // Zero counts as "not given": a timestamp or offset of 0 yields an empty ObservableValue2
        // instead of one holding 0.
        ObservableValue2 timestampValue = (timestamp == 0)? new ObservableValue2(): new ObservableValue2(timestamp);
        ObservableValue2 timeOffsetValue = (timeOffset == 0)? new ObservableValue2(): new ObservableValue2(timeOffset);

        AppComponents components = AppComponents.getInstance();
        components.lookDataStore.setSimulation(simulateCountryValue, timestampValue, timeOffsetValue, useRealData);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super so that a launcher still pending cannot start the camera through
        // launchCamera.
        this.finished = true;
    }
}
