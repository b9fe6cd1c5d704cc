/*
 * Adapts the three-argument callback interface to CameraController: the untyped arguments are cast
 * to SurfaceTexture, FaceDetectionFrame and FaceDetectionTask, the order FaceDetectionFrame's
 * constructor supplies them, and passed to startPreview.
 */
package unnamed;

import android.graphics.SurfaceTexture;

import com.linecorp.looks.android.task.uls.FaceDetectionTask;

final class FaceTaskCallback implements TripleCallback {
    private final CameraController owner;

    private FaceTaskCallback(final CameraController owner) {
        this.owner = owner;
    }

    public static TripleCallback create(final CameraController owner) {
        return new FaceTaskCallback(owner);
    }


    @Override
    public void accept(final Object texture, final Object frame, final Object task) {
        this.owner.startPreview((SurfaceTexture) texture, (FaceDetectionFrame) frame, (FaceDetectionTask) task);
    }
}
