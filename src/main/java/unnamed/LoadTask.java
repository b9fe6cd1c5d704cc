package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

/**
 * Loads the crop screen's source off the main thread: execute(sourceType, uri) with sourceType
 * "image" (decoded to a bitmap) or "video" (size and rotation read from its metadata). The
 * result is LoadedData whose mediaUrl is the file path; it is null when the file can't be read.
 */
public class LoadTask extends AsyncTask<Object, Void, LoadedData> {

    /**
     * Told on the main thread when loading starts, is cancelled, or finishes.
     */
    public interface Callback {
        void onLoadStarted();

        void onLoadStopped();

        void onLoadFinished(LoadedData loadedData);
    }

    private final Callback callback;

    public LoadTask(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onLoadStarted();
    }

    @Override
    protected LoadedData doInBackground(Object... params) {
        // These casts run outside the try, so wrong arguments throw instead of giving null.
        final String sourceType = (String) params[0];
        // Only the Uri's path is used, so the Uri has to name a file on disk.
        final String path = ((Uri) params[1]).getPath();
        final LoadedData data = new LoadedData();
        data.sourceType = sourceType;
        data.mediaUrl = path;
        try {
            if ("image".equalsIgnoreCase(sourceType)) {
                final Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap == null) {
                    // An undecodable image gives a null result, not a half-filled LoadedData.
                    return null;
                }
                data.bitmap = bitmap;
                data.width = bitmap.getWidth();
                data.height = bitmap.getHeight();
            } else if ("video".equalsIgnoreCase(sourceType)) {
                final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    // parseInt throws on missing metadata, and the outer catch turns that into a
                    // null result.
                    data.width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    data.height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    final String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    // A missing rotation means 0; width and height have no such default.
                    data.rotation = rotation == null ? 0 : Integer.parseInt(rotation);
                } finally {
                    // Released even when the metadata parsing throws.
                    retriever.release();
                }
            }
        } catch (Exception e) {
            Log.e("LoadTask", "load failed: " + e);
            return null;
        }
        // If sourceType is neither "image" nor "video", only sourceType and mediaUrl are set.
        return data;
    }

    @Override
    protected void onCancelled() {
        // AsyncTask skips onPostExecute after a cancel, so this is the only callback a cancel
        // brings.
        callback.onLoadStopped();
    }

    @Override
    protected void onPostExecute(LoadedData loadedData) {
        callback.onLoadFinished(loadedData);
    }
}
