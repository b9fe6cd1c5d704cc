/*
 * Robolectric test of the image editor opened with an ACTION_VIEW file URI. A blank 60x40 PNG goes
 * through decoding and face detection, which must fail with a toast. The GL renderer is then
 * driven by hand to check where the picture's left edge lands and how a horizontal drag shifts it.
 * The renderer and the vertex data are reached through reflection and the shared TextureUtils
 * buffer pool, not through a GL context.
 */
package com.linecorp.looks.android.activity.editor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.linecorp.looks.android.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.FloatBuffer;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.BufferSlot;
import unnamed.GlRenderer;
import unnamed.TextureUtils;

@RunWith(RobolectricTestRunner.class)
public class ImageEditorActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Draws one frame and reads the first float of the shared vertex buffer, which the asserts
     * treat as the picture's left x in normalized coordinates; the result is only meaningful if
     * the draw has just written that slot.
     */
    private static float drawAndReadLeft(GlRenderer renderer) {
        renderer.onDrawFrame(null);
        FloatBuffer vertices = TextureUtils.bufferPool.getBuffer(BufferSlot.VERTEX_BUFFER);
        return vertices.get(0);
    }

    private static void touch(GLSurfaceView view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Every event uses a fixed y of 100, so only x changes between down, move and up.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 100, 0));
    }

    @Test
    public void decodesLooksForFacesAndDrawsThePictureThatDragsMove() throws Exception {
        File file = folder.newFile("p.png");
        // A new TYPE_INT_RGB image is all black, so no face can be found in it.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", file);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        ImageEditorActivity activity = Robolectric.buildActivity(ImageEditorActivity.class, intent).setup().get();

        // Detection runs off the main thread, so the loop sleeps 10 ms and idles the looper up to
        // 500 times, about five seconds, until a toast appears.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Can not detect face!", ShadowToast.getTextOfLatestToast());
        ImageView debug = activity.findViewById(R.id.debugImageView);
        // The debug view holds the decoded bitmap at its 60-pixel source width, before any turn.
        assertEquals(60, ((BitmapDrawable) debug.getDrawable()).getBitmap().getWidth());

        // The picture is turned a quarter, so 40 x 60 fits a 200 x 200 view at two thirds across.
        GlRenderer renderer = ReflectionHelpers.getField(activity, "renderer");
        // Called directly because no GL surface exists here; this gives the renderer a 200 by 200
        // view.
        renderer.onSurfaceChanged(null, 200, 200);
        assertEquals(-2f / 3, drawAndReadLeft(renderer), 1e-4);

        GLSurfaceView view = activity.findViewById(R.id.glSurfaceView);
        touch(view, MotionEvent.ACTION_DOWN, 100);
        touch(view, MotionEvent.ACTION_MOVE, 150);
        touch(view, MotionEvent.ACTION_UP, 150);
        // Dragging 50 pixels right in a 200-pixel view moves the edge by 50 / 200 of the
        // normalized width of 2, which is 0.5, so it goes from -2/3 to about -0.167.
        assertEquals(-2f / 3 + 0.5f, drawAndReadLeft(renderer), 1e-4);
    }

}
