/*
 * Listener that unboxes each changed value as a Float and calls onLookChanged of the captured
 * GLRenderTask with it and the LookInfo captured at creation, pairing every value with the same
 * look.
 */
package unnamed;

import com.linecorp.looks.android.model.LookInfo;

final class FloatResultListener implements Callbacks.Listener {
    private final GLRenderTask renderTask;
    private final LookInfo info;

    private FloatResultListener(final GLRenderTask renderTask, final LookInfo info) {
        this.renderTask = renderTask;
        this.info = info;
    }

    public static Callbacks.Listener create(final GLRenderTask renderTask, final LookInfo info) {
        return new FloatResultListener(renderTask, info);
    }

    @Override
    public void onChanged(final Object o) {
        renderTask.onLookChanged(info, (Float) o);
    }
}
