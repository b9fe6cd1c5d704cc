/*
 * Receives the RecodingTask of a single recoding and passes it with the handler to
 * onRecodingTaskStarted. That method attaches the task, installs its update and reset actions, and
 * watches its results.
 */
package unnamed;

final class RecodingRequestCallback implements Callbacks.Listener<RecodingTask> {
    private final RecodingViewModel viewModel;
    private final ValueCallback2 callback;

    private RecodingRequestCallback(RecodingViewModel viewModel, ValueCallback2 callback) {
        this.viewModel = viewModel;
        this.callback = callback;
    }

    public static Callbacks.Listener<RecodingTask> create(RecodingViewModel viewModel, ValueCallback2 callback) {
        return new RecodingRequestCallback(viewModel, callback);
    }

    @Override
    public void onChanged(RecodingTask task) {
        viewModel.onRecodingTaskStarted(callback, task);
    }
}
