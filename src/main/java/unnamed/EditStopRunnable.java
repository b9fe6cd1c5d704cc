/*
 * Runnable that calls markEnded on the captured GLRenderTask when run, so the call can be queued
 * for another thread.
 */
package unnamed;

final class EditStopRunnable implements Runnable {
    private final GLRenderTask renderTask;

    private EditStopRunnable(final GLRenderTask renderTask) {
        this.renderTask = renderTask;
    }

    public static Runnable create(final GLRenderTask renderTask) {
        return new EditStopRunnable(renderTask);
    }

    @Override
    public void run() {
        renderTask.markEnded();
    }
}
