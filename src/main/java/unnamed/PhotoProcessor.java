package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.SurfaceHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads a photo (path or URL) and draws it, fitted and centred on black, on a surface each time
 * the photo arrives or the surface changes.
 */
public class PhotoProcessor extends SimpleTarget<Bitmap> implements SurfaceHolder.Callback {
    private Bitmap photo;
    private SurfaceHolder surface;

    public void show(Context context, String sourceUrl, SurfaceHolder holder) {
        holder.addCallback(this);
        // Each call starts a new load into this same target, replacing the photo when it arrives.
        Glide.with(context).load(sourceUrl).asBitmap().into(this);
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
        photo = resource;
        draw();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The surface is kept only once its size is known, and every size change redraws.
        surface = holder;
        draw();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so draw no longer locks a destroyed surface.
        surface = null;
    }

    /**
     * Draws only when both the photo and a live surface are there.
     */
    private void draw() {
        // lockCanvas can return null while the surface is not ready, and then nothing is drawn.
        Canvas canvas = (photo == null || surface == null) ? null : surface.lockCanvas();
        if (canvas == null) {
            return;
        }
        Matrix matrix = new Matrix();
        // CENTER keeps the aspect: a 1000x500 photo on a 1080x1920 canvas scales by 1.08 to
        // 1080x540, drawn from y 690.
        matrix.setRectToRect(new RectF(0, 0, photo.getWidth(), photo.getHeight()),
                new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), Matrix.ScaleToFit.CENTER);
        // Black fills the bars left by the fit and covers the previous frame.
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(photo, matrix, null);
        // Every successful lock must be matched by this unlock, which shows the frame.
        surface.unlockCanvasAndPost(canvas);
    }
}
