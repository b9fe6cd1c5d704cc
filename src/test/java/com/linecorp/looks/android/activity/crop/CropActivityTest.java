/*
 * Runs the crop screen end to end under Robolectric. A 200x100 JPEG is shared through the
 * Instagram platform, the activity that share starts is built as CropActivity, and private fields
 * are read by reflection to reach the renderer and the crop component. The first test checks fit
 * and fill rectangles, pinch zoom and drag pan through getTargetRect, then clicks save, runs the
 * SaveFileIntentService it queued, and inspects the ACTION_SEND intent and the decoded output
 * file. waitFor bridges background work by sleeping and advancing the main looper in turns. Two
 * smaller tests cover the video save's end broadcast after a failed file open, and opening with an
 * empty intent.
 */
package com.linecorp.looks.android.activity.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.service.SaveFileIntentService;
import com.linecorp.looks.android.share.SharePlatform;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import unnamed.CropComponent;
import unnamed.GlRenderer;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times: each round sleeps 10 ms of real time for background threads and
        // advances the main looper by 20 ms so posted callbacks run, giving about 5 s before the
        // final assertTrue fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    private static Object field(CropActivity crop, String name) throws Exception {
        // getDeclaredField sees only fields declared on CropActivity itself, so an inherited or
        // renamed field throws NoSuchFieldException.
        Field f = CropActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(crop);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant and metaState is 0, so every event looks
        // like a fresh touch at that point.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Two fingers span apart around the view's centre. */
    private static void pinch(View view, int action, float span) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // Pointer 0 sits span/2 left of centre and pointer 1 span/2 right, so their distance
            // equals span; a 1080-wide view with span 240 puts them at x 420 and 660.
            coords[i].x = view.getWidth() / 2f + (i == 0 ? -span : span) / 2;
            coords[i].y = view.getHeight() / 2f;
        }
        long now = SystemClock.uptimeMillis();
        // The 14-argument obtain takes two pointers, zero meta and button state, precision 1 on
        // both axes, and zero device, edge flags, source and flags.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0));
    }

    @Test
    public void fitsFillsZoomsPansAndSharesTheSavedCropToInstagram() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers 100000 total, free and available blocks for external storage, so a free-space
        // check on it sees room for the saved file.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            // The 2:1 shape of this image is what the fit and fill assertions below rely on.
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Activity confirm = Robolectric.buildActivity(Activity.class).setup().get();
        SharePlatform.INSTAGRAM.share(confirm, false, jpeg.getPath(), false);
        // The share call is expected to start an activity from confirm, and that intent is reused
        // to open CropActivity.
        Intent intent = shadowOf(confirm).getNextStartedActivity();
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        // matrixHandler is assigned after setup returns, so the test polls until it is non-null
        // before touching the component.
        waitFor(() -> {
            try {
                return field(crop, "matrixHandler") != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The device's GL thread draws a frame.
        GlRenderer renderer = (GlRenderer) field(crop, "glRenderer");
        View gl = crop.findViewById(R.id.glSurfaceView);
        // The renderer gets the view's measured size and one frame is drawn before the source and
        // target rectangles are read.
        renderer.onSurfaceChanged(null, gl.getWidth(), gl.getHeight());
        renderer.onDrawFrame(null);
        CropComponent component = (CropComponent) field(crop, "matrixHandler");
        RectF frame = component.getSourceRect();
        RectF fit = component.getTargetRect();
        // Fit: the 2:1 image spans the full frame width with half of it as height, so a 1080-wide
        // frame gives a 1080x540 target, within 0.5 px.
        assertEquals(frame.width(), fit.width(), 0.5f);
        assertEquals(frame.width() / 2, fit.height(), 0.5f);

        crop.findViewById(R.id.fitOrFillButton).performClick();
        RectF fill = component.getTargetRect();
        // Fill: the image matches the frame height and doubles it for width, so a 1080-high frame
        // gives a 2160-wide target.
        assertEquals(frame.height(), fill.height(), 0.5f);
        assertEquals(frame.height() * 2, fill.width(), 0.5f);

        // The single-pointer DOWN here and UP below sit at centre minus 100 and minus 150, which
        // is pointer 0's x at spans 200 and 300, so the event stream stays consistent.
        touch(gl, MotionEvent.ACTION_DOWN, gl.getWidth() / 2f - 100, gl.getHeight() / 2f);
        pinch(gl, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200);
        pinch(gl, MotionEvent.ACTION_MOVE, 240);
        pinch(gl, MotionEvent.ACTION_MOVE, 300);
        pinch(gl, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300);
        touch(gl, MotionEvent.ACTION_UP, gl.getWidth() / 2f - 150, gl.getHeight() / 2f);
        RectF zoomed = component.getTargetRect();
        // The expected factor is 300/240 = 1.25, from the first move to the last rather than from
        // the 200 span at pointer-down; a 2160-wide fill becomes 2700, within 1 px.
        assertEquals(fill.width() * 300 / 240, zoomed.width(), 1f);

        touch(gl, MotionEvent.ACTION_DOWN, 100, 200);
        // The finger travels from x 100 through 60 to 40, 60 px to the left in all, with y fixed.
        touch(gl, MotionEvent.ACTION_MOVE, 60, 200);
        touch(gl, MotionEvent.ACTION_MOVE, 40, 200);
        touch(gl, MotionEvent.ACTION_UP, 40, 200);
        RectF moved = component.getTargetRect();
        // Panning shifts the target's left edge by the full 60 px and leaves its width unchanged.
        assertEquals(zoomed.left - 60, moved.left, 0.5f);
        assertEquals(zoomed.width(), moved.width(), 0.5f);

        crop.findViewById(R.id.saveButton).performClick();
        Intent save = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Save may start other services first, so the queue is drained until one names
        // SaveFileIntentService; this needs such an intent to be queued.
        while (save.getComponent() == null || !SaveFileIntentService.class.getName().equals(save.getComponent().getClassName())) {
            save = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals("com.linecorp.looks.android.service.action.SAVE.IMAGE", save.getAction());
        // A started service intent is only recorded, so the test builds the service with it and
        // calls startCommand to run the save.
        Robolectric.buildService(SaveFileIntentService.class, save).create().startCommand(0, 1);

        // Saving and sharing finish off the calling thread, so the test waits until crop has
        // started an activity.
        waitFor(() -> shadowOf(crop).peekNextStartedActivity() != null);
        Intent share = shadowOf(crop).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(SharePlatform.INSTAGRAM.packageName, share.getPackage());
        File cropped = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The shared stream's path must lie directly in the public Pictures directory's "looks"
        // folder.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "looks"),
                cropped.getParentFile());
        Bitmap result = BitmapFactory.decodeFile(cropped.getPath());
        // The saved crop is square even though the source is 2:1.
        assertEquals(result.getWidth(), result.getHeight());
        // After handing off the share the crop screen finishes itself.
        assertTrue(crop.isFinishing());
    }

    @Test
    public void aVideoSaveThatCantOpenTheFileStillSendsItsEnd() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File video = new File(app.getCacheDir(), "video.mp4");
        // An empty file exists at the path, and the shadow retriever is set to throw when given it
        // as a data source.
        new FileOutputStream(video).close();
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(video.getPath()),
                new RuntimeException("setDataSource failed"));
        List<Intent> ends = new ArrayList<>();
        // Every end broadcast sent through LocalBroadcastManager for this action is collected so
        // the id can be checked.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ends.add(intent);
            }
        }, new IntentFilter(SaveFileIntentService.ACTION_BROADCAST_SAVE_VIDEO_END));
        // This only queues the service intent for id 7; the next statement builds the service and
        // runs it.
        SaveFileIntentService.startVideoSave(app, 7, video.getPath(), null, false);
        Robolectric.buildService(SaveFileIntentService.class, shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService()).create().startCommand(0, 1);
        waitFor(() -> !ends.isEmpty());
        // The default of 0 lets the assertion tell a missing extra from the id 7 passed at start.
        assertEquals(7, ends.get(0).getLongExtra("com.linecorp.looks.android.service.extra.ID", 0));
    }

    @Test
    public void opensWithoutAMediaType() {
        // The screen opens, with nothing to load, rather than crashing.
        Robolectric.buildActivity(CropActivity.class, new Intent()).setup();
    }
}
