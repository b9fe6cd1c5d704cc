/*
 * Holds a loaded media item whose validity depends on its source type, matched ignoring case:
 * "image" needs a bitmap, and "video" needs a non-empty mediaUrl.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Log;

public class LoadedData {
    public String mediaUrl;
    public Bitmap bitmap;
    public int width;
    public int height;
    public String sourceType;
    public int rotation;

    public boolean isValid() {
        if (sourceType == null) {
            Log.e("LoadedData", "isValid sourceType == null");
            return false;
        }
        if (sourceType.equalsIgnoreCase("image")) {
            if (bitmap == null) {
                return false;
            } else {
                return true;
            }
        } else if (sourceType.equalsIgnoreCase("video")) {
            if (mediaUrl != null && mediaUrl.length() > 0) {
                return true;
            } else {
                return false;
            }
        }

        // Any other source type, for example "audio", is invalid.
        return false;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
