package unnamed;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.nio.FloatBuffer;

/**
 * What the image editor's and the crop screen's touch handlers share: the view and input sizes,
 * the rotation and mirroring the render chain reports, texture coordinates turned and mirrored by
 * them, and the gestures they leave alone. Subclasses place the quad and take drag and pinch.
 */
public abstract class TouchRenderListener implements RenderListener, ScaleGestureDetector.OnScaleGestureListener,
        GestureDetector.OnGestureListener {
    protected int viewWidth;
    protected int viewHeight;
    protected int inputWidth;
    protected int inputHeight;
    protected int rotation;
    private boolean flipHorizontal;
    private boolean flipVertical;

    /**
     * The input's width as shown: a picture turned a quarter shows its height across.
     */
    protected float sourceWidth() {
        // Only 90 and 270 swap the sides. For example, 1920x1080 input at 90 shows 1080 across;
        // -90 swaps too, since -90 % 180 is -90.
        return rotation % 180 != 0 ? inputHeight : inputWidth;
    }

    protected float sourceHeight() {
        return rotation % 180 != 0 ? inputWidth : inputHeight;
    }

    @Override
    public void onStart() {
    }

    @Override
    public synchronized void onResize(int width, int height) {
        // Synchronized with setTexCoordBuffer, so a buffer is never built from half-updated state.
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    public synchronized void onInputSizeChanged(int width, int height) {
        inputWidth = width;
        inputHeight = height;
    }

    @Override
    public synchronized void setRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public synchronized void setMirror(boolean flipHorizontal, boolean flipVertical) {
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
    }

    @Override
    public synchronized void setTexCoordBuffer(float[] key, FloatBuffer buffer) {
        final Matrix matrix = new Matrix();
        // Mirroring about the center (0.5, 0.5) keeps coordinates in 0..1, since u becomes 1 - u.
        matrix.setScale(flipHorizontal ? -1f : 1f, flipVertical ? -1f : 1f, 0.5f, 0.5f);
        // postRotate applies after the mirror and turns the mirrored picture; swapping the order
        // changes the result when both are set.
        matrix.postRotate(rotation, 0.5f, 0.5f);
        fill(key, buffer, matrix);
    }

    /**
     * Puts the key's points, mapped by the matrix, into the buffer and rewinds it.
     */
    protected static void fill(float[] key, FloatBuffer buffer, Matrix matrix) {
        // Mapped points go into a new array, so the key, which also names the pool's buffer, stays
        // unchanged.
        final float[] points = new float[key.length];
        matrix.mapPoints(points, key);
        // clear resets position and limit; the buffer must hold key.length floats.
        buffer.clear();
        buffer.put(points);
        buffer.position(0);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // ScaleGestureDetector ignores the rest of a pinch when this returns false.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
