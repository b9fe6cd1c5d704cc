package unnamed;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.linecorp.looks.android.data.Size;
import com.linecorp.looks.android.model.TakeInfo;
import com.linecorp.looks.android.task.uls.FaceDetectionTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one android.hardware.Camera for CameraController. Every method runs on the controller's
 * camera thread, so the camera is never touched from two threads.
 */
public class CameraHandle {
    private Camera camera = null;

    public int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    /**
     * Opens the camera and picks the preview size for the ratio in settings.ratio (1 is full
     * screen and takes 16:9, the others take 4:3). Returns null when the camera can't be opened.
     */
    public Camera open(Activity activity, int cameraId, CameraController.CameraSettings settings) {
        // Releases any camera already held, so one handle never holds two.
        stop();
        try {
            camera = Camera.open(cameraId);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            // Written into settings as a side result, as previewSize is below.
            settings.isFront = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            Camera.Parameters parameters = camera.getParameters();
            // Full screen asks for 16:9 (1.78) and the others for 4:3 (1.33), as width over height
            // in sensor orientation.
            Camera.Size size = choosePreviewSize(parameters, settings.ratio == 1 ? 16f / 9f : 4f / 3f);
            parameters.setPreviewSize(size.width, size.height);
            camera.setParameters(parameters);
            settings.previewSize = new Size(size.width, size.height);
            return camera;
        } catch (RuntimeException e) {
            e.printStackTrace();
            // Releases a camera that opened before the failure; stop does nothing when none is
            // held.
            stop();
            return null;
        }
    }

    /**
     * The largest size up to 1280 wide whose shape is nearest the ratio; the current size when the
     * camera lists none.
     */
    private static Camera.Size choosePreviewSize(Camera.Parameters parameters, float ratio) {
        // Also kept when every listed size is wider than 1280.
        Camera.Size best = parameters.getPreviewSize();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            float bestDiff = Float.MAX_VALUE;
            for (Camera.Size size : sizes) {
                float diff = Math.abs((float) size.width / size.height - ratio);
                // Ratios within 0.01 count as equal, and then the wider size wins; e.g. at 16:9,
                // 1280x720 beats 960x540.
                if (size.width <= 1280 && (diff < bestDiff - 0.01f
                        || Math.abs(diff - bestDiff) <= 0.01f && size.width > best.width)) {
                    best = size;
                    bestDiff = diff;
                }
            }
        }
        return best;
    }

    /**
     * Preview goes into the texture, frames to the face detection task, and the camera's own face
     * results to the frame.
     */
    public void startPreview(SurfaceTexture texture, FaceDetectionFrame frame, FaceDetectionTask task) {
        if (camera != null) {
            try {
                camera.setPreviewTexture(texture);
                // Frames come in NV21 buffers (12 bits a pixel) that the renderer gives back once
                // drawn.
                Camera.Size size = camera.getParameters().getPreviewSize();
                camera.setPreviewCallbackWithBuffer(task);
                for (int i = 0; i < 3; i++) {
                    // At 1280x720 each buffer holds 1,382,400 bytes. Three let the camera fill one
                    // while the others are in use.
                    camera.addCallbackBuffer(new byte[size.width * size.height * 3 / 2]);
                }
                camera.setFaceDetectionListener((faces, c) -> frame.setFaces(faces));
                camera.startPreview();
            } catch (Exception e) {
                // On failure the camera stays open without a preview.
                e.printStackTrace();
            }
        }
    }

    public void stopPreview() {
        if (camera != null) {
            // The callback is cleared first, so no frame reaches the task after the stop.
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
        }
    }

    public void stop() {
        if (camera != null) {
            stopPreview();
            camera.release();
            // Set to null after release, so later calls skip the camera.
            camera = null;
        }
    }

    /**
     * Saves the camera's JPEG into a new image file and emits its TakeInfo; null when no camera is
     * open or the file can't be written.
     */
    public void takePicture(ResultEmitter<TakeInfo> emitter) {
        if (camera == null) {
            // Callers always get an answer, null here.
            emitter.call(null);
            return;
        }
        // The JPEG arrives later in this callback, and the emitter is called once there, with null
        // on failure.
        camera.takePicture(null, null, (data, c) -> {
            TakeInfo takeInfo = null;
            File file = AppFileDirs.newImageFile();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
                Camera.Size size = c.getParameters().getPictureSize();
                // Rotation 0 and no faces; the picture size is used for both sizes.
                takeInfo = TakeInfo.create(size.width, size.height, 0, new ArrayList<>(), size.width, size.height,
                        file.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            emitter.call(takeInfo);
        });
    }
}
