/*
 * Tests the settings screen against a local NoticeServer whose reply decides whether a newer
 * market version exists. It also provides static helpers that other tests in this package use:
 * start opens the screen, openFromSettings and click tap a row by its text and return the started
 * intent, and waitFor polls while idling the main looper. Each screen reads the notice URL from
 * the looks.notice.url system property, so it must be set before start.
 */
package com.linecorp.looks.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.view.SettingButton;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppComponents;
import unnamed.NoticeManager;
import unnamed.NoticeServer;
import unnamed.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * A successful reply (errorCode "0") that reports app version 1.6.0, higher than the 1.5.1 the
     * screen shows.
     */
    static final String NEWER = "{\"notifications\":{\"error\":{\"errorCode\":\"0\",\"timestamp\":0}},"
            + "\"noticeNewCount\":{\"error\":{\"errorCode\":\"0\",\"timestamp\":0}},\"app\":{\"result\":{\"version\":\"1.6.0\"}}}";

    @Test
    public void savesWatermarkChecksMarketVersionAndOpensEachRow() throws Exception {
        Field cached = NoticeManager.class.getDeclaredField("marketVersion");
        cached.setAccessible(true);
        // marketVersion is a static cache, so it is reset by reflection before any screen opens;
        // otherwise a value from an earlier test would decide the dot.
        cached.set(null, "");
        try (NoticeServer server = NoticeServer.start()) {
            System.setProperty("looks.notice.url", server.url());
            // A 500 reply leaves no market version.
            server.reply(500, "{}");
            SettingActivity activity = start();
            assertEquals("1.5.1", ((android.widget.TextView) activity.findViewById(R.id.setting_version_name)).getText().toString());
            SettingButton watermark = activity.findViewById(R.id.watermark_setting_btn);
            boolean before = AppComponents.getInstance().lookDownloads.isWatermarkEnabled();
            assertEquals(before, watermark.isSelected());
            watermark.performClick();
            assertEquals(!before, watermark.isSelected());
            // The pref is read with the old value as its default, so the assert passes only if the
            // click wrote "use_watermark".
            assertEquals(!before, PrefsStore.getInstance().getBoolean("use_watermark", before));

            // No market version: no red dot, the row tells that this is the latest version.
            View version = activity.findViewById(R.id.version_layout);
            // The test treats the row's click listener as the sign that the version check has
            // finished.
            waitFor(version::hasOnClickListeners);
            assertEquals(View.GONE, activity.findViewById(R.id.setting_new_version_dot).getVisibility());
            version.performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());

            server.reply(200, NEWER);
            // A new screen is needed because the check runs when the screen starts, now against
            // the 1.6.0 reply.
            activity = start();
            View newer = activity.findViewById(R.id.version_layout);
            waitFor(newer::hasOnClickListeners);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.setting_new_version_dot).getVisibility());
            newer.performClick();
            // With a newer version, tapping the row opens the store details link for the app's own
            // package.
            assertEquals("market://details?id=com.linecorp.looks.android",
                    shadowOf(activity).getNextStartedActivity().getDataString());

            String[][] rows = {{"Open-source", "OpenSourceActivity"}, {"Terms of service", "WebActivity"},
                    {"Privacy policy", "WebActivity"}, {"Help", "WebActivity"}, {"Debug menu", "DebugSettingActivity"},
                    {"My category", "MyCategoryActivity"}};
            for (String[] row : rows) {
                Intent intent = click(activity, row[0]);
                // row[0] is the assert message, so a failure names the row.
                assertEquals(row[0], "com.linecorp.looks.android.activity." + row[1], intent.getComponent().getClassName());
            }
            // Contact us starts a view intent rather than one of the app's activities.
            assertEquals(Intent.ACTION_VIEW, click(activity, "Contact us").getAction());
        }
    }

    /** Opens the settings screen as the camera's more menu does, against a local notice server. */
    static SettingActivity start() {
        return Robolectric.buildActivity(SettingActivity.class,
                SettingActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
    }

    /** Opens settings and taps the row with the given text; returns the intent it starts. */
    static Intent openFromSettings(String row) throws Exception {
        // The server closes once the row is tapped, while the system property stays set.
        try (NoticeServer server = NoticeServer.start()) {
            System.setProperty("looks.notice.url", server.url());
            server.reply(500, "{}");
            return click(start(), row);
        }
    }

    static Intent click(SettingActivity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The first view matching the text is tapped; no match throws IndexOutOfBoundsException.
        found.get(0).performClick();
        // Null if the tap started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about ten seconds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
