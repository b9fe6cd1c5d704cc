/*
 * Runnable that stores every argument of GLRenderTask.applyCamera: the GL surface, camera
 * settings, width, height, a flag and a GLExecutor. Running it makes exactly that call with the
 * stored values, so the camera setup can be deferred and executed on another thread. The
 * references are stored as given, and nothing is checked at creation.
 */
package unnamed;

import com.linecorp.looks.android.gl.GlSurface;

final class EditTask implements Runnable {
    private final GLRenderTask renderTask;
    private final GlSurface glSurface;
    private final ConfiguredSource.CameraSettings settings;
    private final int width;
    private final int height;
    private final boolean flag;
    private final GLExecutor task;

    private EditTask(final GLRenderTask renderTask, final GlSurface glSurface, final ConfiguredSource.CameraSettings settings, final int width, final int height, final boolean flag, final GLExecutor task) {
        this.renderTask = renderTask;
        this.glSurface = glSurface;
        this.settings = settings;
        this.width = width;
        this.height = height;
        this.flag = flag;
        this.task = task;
    }

    public static Runnable create(final GLRenderTask renderTask, final GlSurface glSurface, final ConfiguredSource.CameraSettings settings, final int width, final int height, final boolean flag, final GLExecutor task) {
        return new EditTask(renderTask, glSurface, settings, width, height, flag, task);
    }

    @Override
    public void run() {
        renderTask.applyCamera(glSurface, settings, width, height, flag, task);
    }
}
