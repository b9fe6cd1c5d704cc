/*
 * Loader callbacks that build a FaceLoader for the bitmap passed in the loader arguments and hand
 * its FaceData to the image editor activity once loading finishes. The loader copies the bitmap,
 * converts the copy to NV21 bytes, runs a new tracker over them, and packs each face's shape
 * points and confidence into a DetectionResult together with the frame bytes and size.
 */
package unnamed;

import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.linecorp.looks.android.activity.editor.ImageEditorActivity;
import com.linecorp.looks.android.task.uls.FaceDetectionTask;
import com.uls.multifacetrackerlib.UlsMultiTracker;
import com.uls.multifacetrackerlib.UlsTrackerMode;

/**
 * Runs the face tracker over the bitmap under "ImageBitmap" off the main thread and hands the
 * faces found to the activity.
 */
public class BitmapLoaderCallbacks implements LoaderManager.LoaderCallbacks<FaceData> {
    private final ImageEditorActivity activity;

    public BitmapLoaderCallbacks(ImageEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public Loader<FaceData> onCreateLoader(int id, Bundle args) {
        // The args bundle must hold a Bitmap under this key; null args would throw here.
        return new FaceLoader(activity, (Bitmap) args.getParcelable("ImageBitmap"));
    }

    @Override
    public void onLoadFinished(Loader<FaceData> loader, FaceData data) {
        // LoaderManager calls this on the main thread, so the activity can update its views
        // directly.
        activity.onFaceData(data);
    }

    /**
     * The data holds nothing this class must release.
     */
    @Override
    public void onLoaderReset(Loader<FaceData> loader) {
    }

    /**
     * Searches the whole bitmap once, upright, as an NV21 frame.
     */
    static class FaceLoader extends AsyncTaskLoader<FaceData> {
        private final Bitmap bitmap;

        FaceLoader(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
        }

        @Override
        public FaceData loadInBackground() {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // bitmapToYuv recycles what it is given, and the activity still shows this bitmap.
            byte[] image = FaceTrackDumper.bitmapToYuv(width, height, bitmap.copy(Bitmap.Config.ARGB_8888, false));
            UlsMultiTracker tracker = new UlsMultiTracker(getContext(), 3, UlsMultiTracker.UlsTrackerInterfaceType.NV21_BYTEARRAY);
            if (tracker.activate("YOUR_ULS_LICENSE_KEY")) {
                tracker.initialise();
                tracker.setTrackMode(UlsTrackerMode.TRACK_FACE_AND_POSE);
            }
            // findFacesAndAdd looks for faces in the frame, then update returns a count; Math.max
            // clamps a negative return to zero so the array below gets a valid size.
            tracker.findFacesAndAdd(image, width, height, 0, UlsMultiTracker.ImageDataType.NV21);
            int numFaces = Math.max(0, tracker.update(image, width, height, UlsMultiTracker.ImageDataType.NV21));

            FaceDetectionTask.DetectionResult result = new FaceDetectionTask.DetectionResult();
            result.faces = new FaceDetectionTask.FaceData[numFaces];
            // The NV21 bytes travel with the faces, along with the width and height needed to read
            // them.
            result.frameData = image;
            result.imageWidth = width;
            result.imageHeight = height;
            for (int i = 0; i < numFaces; i++) {
                result.faces[i] = new FaceDetectionTask.FaceData();
                // Indices run from 0 to the clamped count, one shape and one confidence per face.
                result.faces[i].points2D = tracker.getShape(i);
                result.faces[i].confidence = tracker.getConfidence(i);
            }
            return new FaceData(result);
        }
    }
}
