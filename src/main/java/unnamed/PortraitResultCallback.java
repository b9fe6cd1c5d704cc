/*
 * Receives the first step's RecodingTask and passes it with the handler to onStepTaskStarted. That
 * method attaches the task to the view model, installs its Command actions and watches its
 * results.
 */
package unnamed;

final class PortraitResultCallback implements Callbacks.Listener<RecodingTask> {
    private final RecodingStepCallback step;
    private final ValueCallback2 callback;

    private PortraitResultCallback(RecodingStepCallback st, ValueCallback2 callback) {
        this.step = st;
        this.callback = callback;
    }

    public static Callbacks.Listener<RecodingTask> create(RecodingStepCallback step, ValueCallback2 callback) {
        return new PortraitResultCallback(step, callback);
    }

    @Override
    public void onChanged(RecodingTask task) {
        step.onStepTaskStarted(callback, task);
    }
}
