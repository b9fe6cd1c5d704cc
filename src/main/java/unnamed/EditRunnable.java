/*
 * Runnable that binds a GLRenderTask and a ValueCallback2 so that takePhoto with that callback can
 * run later on whichever thread or queue the runnable is handed to.
 */
package unnamed;

final class EditRunnable implements Runnable {
    private final GLRenderTask renderTask;
    private final ValueCallback2 callback;

    private EditRunnable(final GLRenderTask renderTask, final ValueCallback2 callback) {
        this.renderTask = renderTask;
        this.callback = callback;
    }

    public static Runnable create(final GLRenderTask renderTask, final ValueCallback2 callback) {
        return new EditRunnable(renderTask, callback);
    }

    @Override
    public void run() {
        renderTask.takePhoto(callback);
    }
}
