/*
 * Robolectric tests drive the slide tooltip screen built from its intent factory. The first test
 * moves between pages by a tap and by a horizontal drag, then confirms with the OK button. The
 * second registers media info for the event-look video so that the texture listener's player can
 * start. Both build the activity with setup(), which takes it through create, start and resume
 * before any assertion.
 */
package com.linecorp.looks.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

import com.linecorp.looks.android.R;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.TooltipMode;

@RunWith(RobolectricTestRunner.class)
public class SlideTooltipActivityTest {

    @Test
    public void slidePagesByTapAndFlingAndClosesWithResultOne() {
        SlideTooltipActivity activity = Robolectric.buildActivity(SlideTooltipActivity.class,
                SlideTooltipActivity.createIntent(RuntimeEnvironment.getApplication(), TooltipMode.TOOLTIP_MODE_SLIDE)).setup().get();
        // Advances the main looper's clock by one second, so any work the activity posted with a
        // delay of up to a second has run before the tap is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = activity.findViewById(R.id.tooltip_activity_root_layout);
        // A tap on the root moves from the first page to the second, as the two visibility checks
        // confirm.
        root.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.tooltip_1).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tooltip_2).getVisibility());

        long t = SystemClock.uptimeMillis();
        // Down, move and up share the down time t and go rightward from x 50 to 250 over 40 ms at
        // a fixed y of 300, a 200-pixel swipe; the asserts then expect the first page back.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 300, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 250, 300, 0));
        // Runs whatever the gesture posted to the main looper before visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tooltip_1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tooltip_2).getVisibility());

        activity.findViewById(R.id.slide_tooltip_ok_btn).performClick();
        // Activity.RESULT_OK is -1, so the result code of 1 that the OK button sets is a custom
        // value, not the standard OK.
        assertEquals(1, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eventLookModePlaysItsVideo() throws Exception {
        SlideTooltipActivity activity = Robolectric.buildActivity(SlideTooltipActivity.class,
                SlideTooltipActivity.createIntent(RuntimeEnvironment.getApplication(), TooltipMode.TOOLTIP_MODE_EVENT_LOOK)).setup().get();
        // Builds the same android.resource URI for the raw video that the activity uses, so the
        // shadow player recognises the data source.
        Uri video = Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.eventlook_tooltip);
        // ShadowMediaPlayer only prepares data sources registered this way; the info gives a 1000
        // ms duration and a 0 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, video), new ShadowMediaPlayer.MediaInfo(1000, 0));
        TextureView.SurfaceTextureListener listener =
                ((TextureView) activity.findViewById(R.id.tooltip_video_view)).getSurfaceTextureListener();
        // Robolectric creates no real surface, so the listener is called by hand with a 240x240
        // size to start playback.
        listener.onSurfaceTextureAvailable(new SurfaceTexture(0), 240, 240);
        // The listener keeps its player in a private field named mediaPlayer, read here by
        // reflection; renaming that field breaks this test.
        Field player = listener.getClass().getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        assertTrue(((MediaPlayer) player.get(listener)).isPlaying());
    }
}
