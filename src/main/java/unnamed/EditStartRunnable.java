/*
 * Runnable that calls renderFrame on the captured GLRenderTask, so a frame render can be posted to
 * run elsewhere.
 */
package unnamed;

final class EditStartRunnable implements Runnable {
    private final GLRenderTask renderTask;

    private EditStartRunnable(final GLRenderTask renderTask) {
        this.renderTask = renderTask;
    }

    public static Runnable create(final GLRenderTask renderTask) {
        return new EditStartRunnable(renderTask);
    }

    @Override
    public void run() {
        renderTask.renderFrame();
    }
}
