/*
 * Robolectric test of the confirm screen's GL path. A JPEG is written, wrapped in TakeInfo and
 * ConfirmParam, and launched through ConfirmLauncher from a bare activity. The confirm activity's
 * GL task is then asked to capture a bitmap. Rendering runs on the lookSync thread, so the test
 * feeds a fake surface to the view's callbacks and drains that thread between steps.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.activity.ConfirmActivity;
import com.linecorp.looks.android.model.ConfirmParam;
import com.linecorp.looks.android.model.TakeInfo;
import com.linecorp.looks.android.option.RecodingResultOption;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ConfirmGLTaskTest {

    /**
     * Posts a latch countdown to the lookSync thread and waits up to 10 seconds, so every task
     * posted before it has run, then idles the main looper for anything that work posted back.
     */
    private static void drainRenderThread() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        AppComponents.getInstance().lookSync.thread.post(latch::countDown);
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void photoIsRenderedAndCapturedAtItsRatio() throws Exception {
        // A 3:4 photo (90x120) taken from a 160x90 camera frame turned by 90 degrees.
        File jpeg = AppFileDirs.newImageFile();
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            // The JPEG is 90x160, the 160x90 camera frame turned by 90 degrees; TakeInfo then asks
            // for a 90x120 photo.
            Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        TakeInfo take = TakeInfo.create(90, 120, 0, new ArrayList<>(), 160, 90, jpeg.getPath());
        ConfirmParam param = ConfirmParam.create(false, new HashMap<>(), 0f, new EnlargePower(0), new ShapePower(0),
                new SkinSmoothPower(0), 90, RefreshInterval.OFF, take, LookManager.NATURAL_LOOK,
                LookManager.DEFAULT_CATEGORIES[0], new RecodingResultOption(), Rotation.PORTRAIT_0, 1, 0);
        Activity camera = Robolectric.buildActivity(Activity.class).setup().get();
        ConfirmLauncher.start(camera, param);
        // ConfirmLauncher starts the activity for a result, so the intent is taken from the
        // started-for-result record.
        Intent intent = shadowOf(camera).getNextStartedActivityForResult().intent;
        ConfirmActivity confirm = Robolectric.buildActivity(ConfirmActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Surface surface = new Surface(new SurfaceTexture(false));
        // The fake holder hands out a Surface backed by a SurfaceTexture, so the GL side receives
        // a non-null surface.
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface;
            }
        };
        SurfaceView view = confirm.findViewById(R.id.camera_surface);
        // Calls each registered callback with created and then changed at 90x160, in the order a
        // surface normally reports them.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 90, 160);
        }
        // Drained twice so that work posted by the first batch of tasks also runs before the
        // presenter is read.
        drainRenderThread();
        drainRenderThread();
        ObservableValue2<ConfirmPresenter> presenter = ReflectionHelpers.getField(confirm, "presenterHolder");
        AtomicReference<Bitmap> captured = new AtomicReference<>();

        // The listener stores the bitmap once the render thread produces it; the drain that
        // follows waits for that.
        presenter.get().glTask.get().getBitmapAsync().addListener(captured::set);

        drainRenderThread();
        // The capture comes out at 90x120, the photo's 3:4 ratio, not the 90x160 surface size.
        assertEquals(90, captured.get().getWidth());
        assertEquals(120, captured.get().getHeight());
    }
}
