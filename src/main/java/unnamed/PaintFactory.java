/*
 * Each call returns a new Paint with anti-aliasing, bitmap filtering and dithering turned on.
 */
package unnamed;

import android.graphics.Paint;

/**
 * Paint for drawing scaled bitmaps smoothly.
 */
public class PaintFactory {
    public static Paint createPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        return paint;
    }
}
