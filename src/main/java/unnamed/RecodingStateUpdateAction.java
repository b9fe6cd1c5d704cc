/*
 * First action of the Command that onRecodingTaskStarted installs. Running it publishes a
 * recording RecodingInfo with the task's timestamp, the current look from lookInfoHolder and a
 * result count of 0.
 */
package unnamed;

final class RecodingStateUpdateAction implements VoidCallback {
    private final RecodingViewModel viewModel;
    private final RecodingTask task;

    private RecodingStateUpdateAction(RecodingViewModel viewModel, RecodingTask task) {
        this.viewModel = viewModel;
        this.task = task;
    }

    public static VoidCallback create(RecodingViewModel viewModel, RecodingTask task) {
        return new RecodingStateUpdateAction(viewModel, task);
    }

    @Override
    public void call() {
        viewModel.onRecodingTaskProgress(task);
    }
}
