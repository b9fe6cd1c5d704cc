/*
 * View model that carries the latest array of camera faces in an event, hands itself to a supplied
 * callback while being built, then registers a second callback as its end action.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.linecorp.looks.android.task.uls.FaceDetectionTask;

public class FaceDetectionFrame extends BaseViewModel {


    public final Event<Camera.Face[]> faces;

    public FaceDetectionFrame(final TripleCallback<SurfaceTexture, FaceDetectionFrame, FaceDetectionTask> callback, final VoidCallback voidCallback, final SurfaceTexture surfaceTexture, final FaceDetectionTask faceDetectionTask) {
        this.faces = new Event<Camera.Face[]>();

        // faces is assigned first because the callback receives this object before the constructor
        // has finished.
        callback.accept(surfaceTexture, this, faceDetectionTask);
        this.addEndAction(voidCallback);
    }

    public void setFaces(final Camera.Face[] value) {
        this.faces.set(value);
    }
}
