package unnamed;

import android.graphics.Bitmap;

/**
 * The image editor's picture as decoded from its Uri.
 */
public class ProcessedData {
    /**
     * The reference is final; the bitmap itself is shared, not copied.
     */
    public final Bitmap processedBitmap;

    public ProcessedData(Bitmap processedBitmap) {
        this.processedBitmap = processedBitmap;
    }
}
