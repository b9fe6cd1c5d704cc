/*
 * Listener that unboxes each changed value as a Boolean and forwards it to onFlushFinished of the
 * GLRenderTask given at creation; a non-Boolean value fails the cast.
 */
package unnamed;

final class BooleanResultListener implements Callbacks.Listener {
    private final GLRenderTask renderTask;

    private BooleanResultListener(final GLRenderTask renderTask) {
        this.renderTask = renderTask;
    }

    public static Callbacks.Listener create(final GLRenderTask renderTask) {
        return new BooleanResultListener(renderTask);
    }

    @Override
    public void onChanged(final Object o) {
        renderTask.onFlushFinished((Boolean) o);
    }
}
