package unnamed;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.nio.FloatBuffer;

/**
 * Places a picture or video frame behind the crop frame (view pixels) and lets a drag move it and
 * a pinch zoom it. Fit shows the whole source inside the frame, fill covers the frame. The source
 * is never smaller than fitting the frame nor larger than four times filling it; with keepInside
 * a source wider (or taller) than the frame always covers it along that side, and a smaller one
 * stays inside it.
 */
public class CropComponent extends TouchRenderListener {

    /**
     * Told after a fit or fill change so the view can redraw.
     */
    public interface Listener {
        void update();
    }

    private static final float MAX_ZOOM = 4f;

    private final RectF cropRect;
    private final RectF targetRect = new RectF();
    private boolean fill;
    private boolean keepInside;

    public CropComponent(RectF cropRect) {
        // Copied, so later changes to the caller's rect do not move the frame.
        this.cropRect = new RectF(cropRect);
    }

    /**
     * fill: start by covering the frame rather than fitting in it; keepInside: limit moves as
     * described above.
     */
    public synchronized void configure(boolean fill, boolean keepInside) {
        this.fill = fill;
        this.keepInside = keepInside;
        // Re-centres at once, so any drag or zoom done so far is dropped.
        reset();
    }

    public void setFitListener(Listener listener) {
        setFill(false);
        // Called after the reset, so the redraw sees the new target rect.
        listener.update();
    }

    public void setFillListener(Listener listener) {
        setFill(true);
        listener.update();
    }

    private synchronized void setFill(boolean fill) {
        this.fill = fill;
        reset();
    }

    public float getViewWidth() {
        return viewWidth;
    }

    public float getViewHeight() {
        return viewHeight;
    }

    /**
     * The crop frame, in view pixels.
     */
    public synchronized RectF getSourceRect() {
        return new RectF(cropRect);
    }

    /**
     * Where the whole source is drawn, in view pixels.
     */
    public synchronized RectF getTargetRect() {
        return new RectF(targetRect);
    }

    private float fitScale() {
        // E.g. a 400x300 frame and a 1600x900 source: min(0.25, 0.333) = 0.25, drawn 400x225; fill
        // takes 0.333, drawn 533x300.
        return Math.min(cropRect.width() / sourceWidth(), cropRect.height() / sourceHeight());
    }

    private float fillScale() {
        return Math.max(cropRect.width() / sourceWidth(), cropRect.height() / sourceHeight());
    }

    /**
     * Centres the source on the frame at the fit or fill size; does nothing before the input size
     * is known.
     */
    private void reset() {
        // Without an input size the scales cannot be worked out; targetRect keeps its last value.
        if (inputWidth <= 0 || inputHeight <= 0) {
            return;
        }
        final float scale = fill ? fillScale() : fitScale();
        final float w = sourceWidth() * scale;
        final float h = sourceHeight() * scale;
        targetRect.set(cropRect.centerX() - w / 2, cropRect.centerY() - h / 2,
                cropRect.centerX() + w / 2, cropRect.centerY() + h / 2);
    }

    private void clamp() {
        if (!keepInside) {
            return;
        }
        targetRect.offset(clampOffset(targetRect.left, targetRect.right, cropRect.left, cropRect.right),
                clampOffset(targetRect.top, targetRect.bottom, cropRect.top, cropRect.bottom));
    }

    /**
     * Shift that brings [start, end] over [min, max] when it is longer, or inside it when shorter.
     */
    private static float clampOffset(float start, float end, float min, float max) {
        // Longer side: pull an edge back so it covers, e.g. [50,550] over [0,400] shifts by -50 to
        // [0,500].
        if (end - start >= max - min) {
            if (start > min) return min - start;
            if (end < max) return max - end;
        } else {
            // Shorter side: push it back inside, e.g. [-20,180] in [0,400] shifts by +20.
            if (start < min) return min - start;
            if (end > max) return max - end;
        }
        return 0f;
    }

    @Override
    public synchronized void onInputSizeChanged(int width, int height) {
        super.onInputSizeChanged(width, height);
        // The fit and fill scales depend on the input size, so the source is centred again.
        reset();
    }

    @Override
    public synchronized void setRotation(int rotation) {
        super.setRotation(rotation);
        // Re-centres from scratch, so a rotation drops the current drag and zoom.
        reset();
    }

    /**
     * Maps the unit quad onto targetRect in clip space (y up).
     */
    @Override
    public synchronized void setVertexBuffer(float[] key, FloatBuffer buffer) {
        // Without a view size the mapping below would divide by zero; the buffer is left as it
        // was.
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        // View pixels to clip space: 0..viewWidth becomes -1..1, and y is flipped because view y
        // grows downwards (top 0 gives +1).
        final float left = targetRect.left / viewWidth * 2f - 1f;
        final float right = targetRect.right / viewWidth * 2f - 1f;
        final float top = 1f - targetRect.top / viewHeight * 2f;
        final float bottom = 1f - targetRect.bottom / viewHeight * 2f;
        final Matrix matrix = new Matrix();
        // Scale, then translate, so the quad's -1..1 lands on left..right and bottom..top.
        matrix.setScale((right - left) / 2f, (top - bottom) / 2f);
        matrix.postTranslate((right + left) / 2f, (top + bottom) / 2f);
        fill(key, buffer, matrix);
    }

    @Override
    public synchronized boolean onScale(ScaleGestureDetector detector) {
        if (inputWidth <= 0 || inputHeight <= 0) {
            return true;
        }
        // The scale now in use, taken from the drawn width.
        final float current = targetRect.width() / sourceWidth();
        // Kept between fit and four times fill; with fit 0.25 and fill 0.333 that is 0.25 to
        // 1.333.
        final float scale = Math.max(fitScale(), Math.min(fillScale() * MAX_ZOOM, current * detector.getScaleFactor()));
        final float factor = scale / current;
        final Matrix matrix = new Matrix();
        // Scaling about the pinch focus keeps the point under the fingers in place.
        matrix.setScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        matrix.mapRect(targetRect);
        clamp();
        return true;
    }

    @Override
    public synchronized boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Scroll distances run from the new point back to the old one, so the rect moves by their
        // negation and follows the finger.
        targetRect.offset(-distanceX, -distanceY);
        clamp();
        return true;
    }
}
