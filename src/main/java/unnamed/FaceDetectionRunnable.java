/*
 * Runnable that holds one face detection result and, when run, hands that result to processFrame
 * of the captured GLRenderTask, so processing of that specific result can be posted to another
 * thread.
 */
package unnamed;

import com.linecorp.looks.android.task.uls.FaceDetectionTask;

final class FaceDetectionRunnable implements Runnable {
    private final GLRenderTask renderTask;
    private final FaceDetectionTask.DetectionResult result;

    private FaceDetectionRunnable(final GLRenderTask renderTask, final FaceDetectionTask.DetectionResult result) {
        this.renderTask = renderTask;
        this.result = result;
    }

    public static Runnable create(final GLRenderTask renderTask, final FaceDetectionTask.DetectionResult result) {
        return new FaceDetectionRunnable(renderTask, result);
    }

    @Override
    public void run() {
        renderTask.processFrame(result);
    }
}
