/*
 * ResultCallable whose call returns whatever takeSource of the captured GLRenderTask returns, so
 * the source is read only when called.
 */
package unnamed;

final class EditResultCallable implements ResultCallable {
    private final GLRenderTask renderTask;

    private EditResultCallable(final GLRenderTask renderTask) {
        this.renderTask = renderTask;
    }

    public static ResultCallable create(final GLRenderTask renderTask) {
        return new EditResultCallable(renderTask);
    }

    @Override
    public Object call() {
        return renderTask.takeSource();
    }
}
