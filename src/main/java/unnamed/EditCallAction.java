/*
 * No-argument callback that, when called, makes the GLRenderTask given at creation run endRender
 * with the GLExecutor also captured at creation.
 */
package unnamed;

final class EditCallAction implements VoidCallback {
    private final GLRenderTask renderTask;
    private final GLExecutor task;

    private EditCallAction(final GLRenderTask renderTask, final GLExecutor task) {
        this.renderTask = renderTask;
        this.task = task;
    }

    public static VoidCallback create(final GLRenderTask renderTask, final GLExecutor task) {
        return new EditCallAction(renderTask, task);
    }

    @Override
    public void call() {
        renderTask.endRender(task);
    }
}
