package unnamed;

import android.graphics.SurfaceTexture;

import com.linecorp.looks.android.task.uls.FaceDetectionTask;

/**
 * Callback that captures texture, face frame and task up front, then starts the preview once the
 * CameraHandle arrives as its value.
 */
final class TextureRecodingCallback implements ValueCallback2 {
    private final SurfaceTexture texture;
    private final FaceDetectionFrame faceFrame;
    private final FaceDetectionTask task;

    private TextureRecodingCallback(final SurfaceTexture texture, final FaceDetectionFrame faceFrame, final FaceDetectionTask task) {

        this.texture = texture;

        this.faceFrame = faceFrame;

        this.task = task;
    }

    public static ValueCallback2 create(final SurfaceTexture texture, final FaceDetectionFrame faceFrame, final FaceDetectionTask task) {
        return new TextureRecodingCallback(texture, faceFrame, task);
    }


    @Override
    public void call(final Object value) {
        ((CameraHandle) value).startPreview(this.texture, this.faceFrame, this.task);
    }
}
