package unnamed;

import com.linecorp.looks.android.task.uls.FaceDetectionTask;

/**
 * The faces the tracker found in the image editor's picture.
 */
public class FaceData {
    /**
     * The detector's result, kept as it was given.
     */
    public final FaceDetectionTask.DetectionResult detectionResult;

    public FaceData(FaceDetectionTask.DetectionResult detectionResult) {
        this.detectionResult = detectionResult;
    }
}
