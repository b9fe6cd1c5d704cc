/*
 * Runs the settings screen: a watermark toggle, a version row with an update check, and buttons
 * that open other screens, web pages or outside apps. onCreate sets full-screen mode, then the
 * layout, then three setup steps. The presenter, a Command built from two actions, holds the
 * watermark binding and is ended in onDestroy. The version row compares a fixed version string
 * with the market version that NoticeManager reports, then attaches one of two click listeners
 * built around the same handler.
 */
package com.linecorp.looks.android.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.linecorp.looks.android.LooksApp;
import com.linecorp.looks.android.R;
import com.linecorp.looks.android.view.CustomAlertDialog;
import com.linecorp.looks.android.view.SettingButton;

import unnamed.AppComponents;
import unnamed.BaseViewModel;
import unnamed.Command;
import unnamed.LocaleProvider;
import unnamed.Logger;
import unnamed.NoticeManager;
import unnamed.StringUtil;
import unnamed.UrlProvider;
import unnamed.WatermarkSettings;

public class SettingActivity extends BaseActivity {
    /**
     * Built from the objects returned by SettingResetAction.get and SettingDefaultAction.get;
     * bound in setupWatermarkSetting and ended in onDestroy.
     */
    private BaseViewModel presenter = new Command(
            SettingResetAction.get(),
            SettingDefaultAction.get()
    );

    public static Intent createIntent(Context context) {
        return new Intent(context, SettingActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features are requested before super.onCreate and setContentView, because
        // requesting one after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        setupWatermarkSetting();
        setupVersion();
        hideInstagramButtons();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the presenter that holds the watermark binding made in setupWatermarkSetting.
        presenter.end();
    }

    private void setupWatermarkSetting() {
        SettingButton watermarkSettingBtn = findViewById(R.id.watermark_setting_btn);
        // The watermark settings object comes from the lookDownloads field of the shared
        // AppComponents instance.
        WatermarkSettings watermarkSettings = AppComponents.getInstance().lookDownloads;
        watermarkSettingBtn.setOnClickListener(SettingClickListener.create(watermarkSettings));
        // The click listener only writes the setting; the button's shown state is left to this
        // binding to the watermarkEnabled value, not set by the listener.
        presenter.bind(watermarkSettings.watermarkEnabled, SettingButtonBinder.create(watermarkSettingBtn));
    }

    // Start and end actions of the screen's presenter (SettingResetAction, SettingDefaultAction)
    static void onScreenOpened() {
        Logger.debug("SettingActivity opened");
    }

    static void onScreenClosed() {
        Logger.debug("SettingActivity closed");
    }

    /**
     * The market version reply and the version row's two clicks (SettingEditClickListener,
     * SettingDeleteClickListener).
     */
    abstract static class SettingHandler implements NoticeManager.VersionListener {
        abstract void onUpdateClick(View view);

        abstract void onLatestVersionClick(View view);
    }

    // Toggles the watermark setting on click
    static void toggleWatermark(WatermarkSettings watermarkSettings, View view) {
        // Reads the current value and writes its inverse, so true becomes false and false becomes
        // true; the view argument is not read.
        watermarkSettings.setWatermarkEnabled(!watermarkSettings.watermarkEnabled.get());
    }

    private void setupVersion() {
        TextView versionName = findViewById(R.id.setting_version_name);
        // The installed version shown here and compared below is the fixed string "1.5.1", not
        // read from the package.
        versionName.setText("1.5.1");
        NoticeManager.fetchMarketVersion(new SettingHandler() {
            @Override
            public void onVersion(String marketVersion) {
                // A null or empty reply counts as up to date. Any other value that is not exactly
                // "1.5.1" shows the new-version dot, e.g. "1.6.0", and also "1.4.0", because only
                // string equality is checked.
                if (!StringUtil.isNullOrEmpty(marketVersion) && !marketVersion.equals("1.5.1")) {
                    findViewById(R.id.setting_new_version_dot).setVisibility(View.VISIBLE);
                    findViewById(R.id.version_layout)
                            .setOnClickListener(SettingEditClickListener.create(this));
                } else {
                    // Up to date or no reply: the row gets the other listener, and the dot keeps
                    // the visibility the layout gave it.
                    findViewById(R.id.version_layout)
                            .setOnClickListener(SettingDeleteClickListener.create(this));
                }
            }

            void onUpdateClick(View view) {
                // Opens the store page for this app's own fixed package id.
                openAppStore(SettingActivity.this, "com.linecorp.looks.android");
            }

            void onLatestVersionClick(View view) {
                new CustomAlertDialog(SettingActivity.this, getResources().getString(R.string.alert_update_latest_version)).show();
            }
        });
    }

    private void hideInstagramButtons() {
        final View instagramBtn = findViewById(R.id.instagram_btn);
        final View instagramDivider = findViewById(R.id.instagram_divider);

        LocaleProvider.getCountryCode();

        // The button and its divider are hidden together, so no stray divider is left in the list.
        instagramBtn.setVisibility(View.GONE);
        instagramDivider.setVisibility(View.GONE);
    }

    /**
     * Tries the market: scheme first. If no activity handles it, the ActivityNotFoundException
     * leads to the web store page for the same id, and any failure there is only printed.
     */
    public static void openAppStore(Activity activity, final String appId) {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + appId));
        // FLAG_ACTIVITY_NEW_TASK is set only on the market intent, not on the web fallback.
        marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            activity.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW);
            webIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appId));
            try {
                activity.startActivity(webIntent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void onClose(View v) {
        finish();
    }

    public void onClickOpenSource(View v) {
        startActivity(OpenSourceActivity.newIntent(this));
    }

    public void onClickTermsOfUse(View v) {
        // Terms, privacy and help open in WebActivity, with a URL from UrlProvider and a title
        // taken from the app context's string resources.
        startActivity(WebActivity.createIntent(this, UrlProvider.getTermsUrl(),
                LooksApp.getAppContext().getString(R.string.settings_terms_of_service)));
    }

    public void onClickPrivacyPolicy(View v) {
        startActivity(WebActivity.createIntent(this, UrlProvider.getPrivacyUrl(),
                LooksApp.getAppContext().getString(R.string.settings_privacy_policy)));
    }

    public void onClickContactUs(View v) {
        // The contact page is handed to any app that handles ACTION_VIEW for this URL, not to
        // WebActivity.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://contact.example/categoryId/11791")));
    }

    public void onClickHelp(View v) {
        startActivity(WebActivity.createIntent(this, UrlProvider.getHelpUrl(),
                LooksApp.getAppContext().getString(R.string.settigs_help)));
    }

    public void onClickDebugMenu(View v) {
        startActivity(DebugSettingActivity.newIntent(this));
    }

    public void onClickMyCategory(View v) {
        startActivity(MyCategoryActivity.createIntent(this));
    }

    public void onClickInstagram(View v) {
        // 1. Instagram app installed: open the Instagram page in the app
        Uri uri = Uri.parse("https://www.instagram.com/example.account/");
        Intent likeIntent = new Intent(Intent.ACTION_VIEW, uri);
        likeIntent.setPackage("com.instagram.android");

        PackageManager packageManager = getPackageManager();
        // The app counts as installed when at least one default activity matches the intent
        // limited to its package.
        boolean installed = packageManager.queryIntentActivities(likeIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;

        if (installed) {
            startActivity(likeIntent);
        } else {
            // 2. Instagram app not installed: open browser
            Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);
            // Without the package limit any handler, such as a browser, can match; if none
            // matches, the click does nothing.
            installed = packageManager.queryIntentActivities(instagramIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
            if (installed) {
                startActivity(instagramIntent);
            }
        }
    }
}
