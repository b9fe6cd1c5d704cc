/*
 * Connects LoaderManager to the image editor. onCreateLoader builds a DecodeLoader from the Uri in
 * the args Bundle, its loadInBackground decodes the stream on a worker thread, and onLoadFinished
 * passes the resulting ProcessedData back to the activity.
 */
package unnamed;

import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.linecorp.looks.android.activity.editor.ImageEditorActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the image editor's picture from the content: or file: Uri under "ImageData" off the main
 * thread and hands it to the activity.
 */
public class ImageLoaderCallbacks implements LoaderManager.LoaderCallbacks<ProcessedData> {
    private final ImageEditorActivity activity;

    public ImageLoaderCallbacks(ImageEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public Loader<ProcessedData> onCreateLoader(int id, Bundle args) {
        // args must not be null; a Bundle without "ImageData" gives a null Uri, which the loader
        // turns into a null result.
        return new DecodeLoader(activity, (Uri) args.getParcelable("ImageData"));
    }

    @Override
    public void onLoadFinished(Loader<ProcessedData> loader, ProcessedData data) {
        // data is null when the Uri was missing or could not be opened, so onProcessedData
        // receives null in those cases.
        activity.onProcessedData(data);
    }

    @Override
    public void onLoaderReset(Loader<ProcessedData> loader) {
    }

    /**
     * Gives null when there is no Uri or it can't be read.
     */
    static class DecodeLoader extends AsyncTaskLoader<ProcessedData> {
        private final Uri uri;

        DecodeLoader(Context context, Uri uri) {
            super(context);
            this.uri = uri;
        }

        @Override
        public ProcessedData loadInBackground() {
            if (uri == null) {
                return null;
            }
            // try-with-resources closes the stream even when decoding throws.
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                // decodeStream gives a null bitmap for data it cannot decode, and that bitmap is
                // wrapped as is rather than turned into a null result.
                return new ProcessedData(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                Log.e("ImageLoaderCallbacks", "can't read " + uri, e);
                return null;
            }
        }
    }
}
