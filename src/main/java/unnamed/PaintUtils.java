package unnamed;

import android.graphics.Paint;

/**
 * Creates the paints the bitmap helpers draw with.
 */
public final class PaintUtils {
    private PaintUtils() {
    }

    public static Paint newPaint() {
        // A new Paint with default flags each call, no anti-aliasing or filtering.
        return new Paint();
    }
}
