/*
 * Receives the task of each step after the first and hands it, with the result handler, to
 * startStepTask. startStepTask checks for cancellation before it attaches progress actions and
 * watches results.
 */
package unnamed;

final class PortraitNextCallback implements Callbacks.Listener<RecodingTask> {
    private final RecodingStepCallback step;
    private final ValueCallback2 callback;

    private PortraitNextCallback(RecodingStepCallback step, ValueCallback2 callback) {
        this.step = step;
        this.callback = callback;
    }

    public static Callbacks.Listener<RecodingTask> create(RecodingStepCallback step, ValueCallback2 callback) {
        return new PortraitNextCallback(step, callback);
    }

    @Override
    public void onChanged(RecodingTask task) {
        step.startStepTask(callback, task);
    }
}
