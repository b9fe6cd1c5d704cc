/*
 * Callback that takes a ValueCallback2 as its argument and passes it to requestTake of the
 * GLRenderTask captured at creation.
 */
package unnamed;

final class EditConsumer implements ValueCallback2 {
    private final GLRenderTask renderTask;

    private EditConsumer(final GLRenderTask renderTask) {
        this.renderTask = renderTask;
    }

    public static ValueCallback2 create(final GLRenderTask renderTask) {
        return new EditConsumer(renderTask);
    }

    @Override
    public void call(final Object o) {
        renderTask.requestTake((ValueCallback2) o);
    }
}
