package unnamed;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.nio.FloatBuffer;

/**
 * Places the image editor's picture in the view: whole and centred, turned by its rotation and
 * mirrored as set; a drag moves it and a pinch scales it.
 */
public class BitmapTouchHandler implements RenderListener, ScaleGestureDetector.OnScaleGestureListener,
        GestureDetector.OnGestureListener {
    private int viewWidth;
    private int viewHeight;
    private int inputWidth;
    private int inputHeight;
    private int rotation;
    private boolean flipHorizontal;
    private boolean flipVertical;
    private float scale = 1f;
    /**
     * How far the picture has been dragged, in view pixels.
     */
    private float offsetX;
    private float offsetY;

    @Override
    public void onStart() {
    }

    @Override
    public void onResize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    public void onInputSizeChanged(int width, int height) {
        inputWidth = width;
        inputHeight = height;
    }

    @Override
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public void setMirror(boolean flipHorizontal, boolean flipVertical) {
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
    }

    @Override
    public void setTexCoordBuffer(float[] key, FloatBuffer buffer) {
        Matrix matrix = new Matrix();
        matrix.setScale(flipHorizontal ? -1f : 1f, flipVertical ? -1f : 1f, 0.5f, 0.5f);
        matrix.postRotate(rotation, 0.5f, 0.5f);
        fill(key, buffer, matrix);
    }

    @Override
    public void setVertexBuffer(float[] key, FloatBuffer buffer) {
        // A picture turned a quarter shows its height across.
        boolean turned = rotation % 180 != 0;
        float width = turned ? inputHeight : inputWidth;
        float height = turned ? inputWidth : inputHeight;
        float fit = Math.min(viewWidth / width, viewHeight / height) * scale;
        Matrix matrix = new Matrix();
        matrix.setScale(fit * width / viewWidth, fit * height / viewHeight);
        matrix.postTranslate(2f * offsetX / viewWidth, -2f * offsetY / viewHeight);
        fill(key, buffer, matrix);
    }

    private static void fill(float[] key, FloatBuffer buffer, Matrix matrix) {
        float[] points = new float[key.length];
        matrix.mapPoints(points, key);
        buffer.clear();
        buffer.put(points);
        buffer.position(0);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        scale *= detector.getScaleFactor();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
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
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        offsetX -= distanceX;
        offsetY -= distanceY;
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
