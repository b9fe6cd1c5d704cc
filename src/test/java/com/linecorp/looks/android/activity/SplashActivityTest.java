package com.linecorp.looks.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.linecorp.looks.android.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Moves the main looper past SplashActivity.splashDelay plus 100 ms of margin so the delayed
     * launch has had its chance to run, then pops the next started activity's intent, which is
     * null if none started.
     */
    private static Intent nextStarted(SplashActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.splashDelay + 100));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsTheGuideAndClosingItOpensTheCamera() {
        PrefsStore.getInstance().putBoolean2("guide_first_start", true);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idles the main looper so pending fragment transactions commit before the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("GuideFragment"));
        // While the guide is shown, no activity starts even after the splash delay has passed.
        assertNull(nextStarted(activity));

        // Closing the guide starts the camera and, as the last assertion checks, stores the flag
        // as false.
        activity.findViewById(R.id.closeButton).performClick();

        assertEquals(CameraActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertFalse(PrefsStore.getInstance().getBoolean("guide_first_start", true));
    }

    @Test
    public void deepLinkCarriesCategoryAndLookToTheCamera() {
        PrefsStore.getInstance().putBoolean2("guide_first_start", false);
        // The link's name and lookName query parameters are expected to arrive as the categoryName
        // and lookName extras.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("looks://category?name=C&lookName=L"));
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, link).setup().get();

        Intent camera = nextStarted(activity);
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("C", camera.getStringExtra("categoryName"));
        assertEquals("L", camera.getStringExtra("lookName"));
    }

    @Test
    public void laterLaunchGoesToTheCameraWithoutTheGuide() {
        PrefsStore.getInstance().putBoolean2("guide_first_start", false);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("GuideFragment"));
        assertEquals(CameraActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
