package unnamed;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.nio.FloatBuffer;

/**
 * Places the image editor's picture in the view: whole and centred, turned by its rotation and
 * mirrored as set; a drag moves it and a pinch scales it.
 */
public class BitmapTouchHandler extends TouchRenderListener {
    private float scale = 1f;
    /**
     * How far the picture has been dragged, in view pixels.
     */
    private float offsetX;
    private float offsetY;

    @Override
    public void setVertexBuffer(float[] key, FloatBuffer buffer) {
        float width = sourceWidth();
        float height = sourceHeight();
        // Fits the whole picture in the view, then applies the pinch scale; e.g. 2000x1000 in
        // 1000x1000 fits at 0.5.
        float fit = Math.min(viewWidth / width, viewHeight / height) * scale;
        Matrix matrix = new Matrix();
        // Scale in clip space. In that example x spans the full width and y half of it.
        matrix.setScale(fit * width / viewWidth, fit * height / viewHeight);
        // Converts pixels to clip units, where the view is 2 units wide. y is negated because clip
        // y points up.
        matrix.postTranslate(2f * offsetX / viewWidth, -2f * offsetY / viewHeight);
        fill(key, buffer, matrix);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        scale *= detector.getScaleFactor();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceX is the old position minus the new, so subtracting makes the picture follow the
        // finger.
        offsetX -= distanceX;
        offsetY -= distanceY;
        return true;
    }
}
