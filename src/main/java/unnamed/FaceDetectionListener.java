/*
 * Listener that treats each changed value as a face detection result and passes it, together with
 * the GLExecutor captured at creation, to submitFrame of the captured GLRenderTask; any other
 * value type fails the cast.
 */
package unnamed;

import com.linecorp.looks.android.task.uls.FaceDetectionTask;

final class FaceDetectionListener implements Callbacks.Listener {
    private final GLRenderTask renderTask;
    private final GLExecutor task;

    private FaceDetectionListener(final GLRenderTask renderTask, final GLExecutor task) {
        this.renderTask = renderTask;
        this.task = task;
    }

    public static Callbacks.Listener create(final GLRenderTask renderTask, final GLExecutor task) {
        return new FaceDetectionListener(renderTask, task);
    }

    @Override
    public void onChanged(final Object o) {
        renderTask.submitFrame(task, (FaceDetectionTask.DetectionResult) o);
    }
}
