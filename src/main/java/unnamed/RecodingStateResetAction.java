/*
 * Second action of the Command that onRecodingTaskStarted installs. It resets recodingInfoHolder
 * to not recording, timestamp 0, NATURAL_LOOK and zero results.
 */
package unnamed;

final class RecodingStateResetAction implements VoidCallback {
    private final RecodingViewModel viewModel;

    private RecodingStateResetAction(RecodingViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public static VoidCallback create(RecodingViewModel viewModel) {
        return new RecodingStateResetAction(viewModel);
    }

    @Override
    public void call() {
        viewModel.resetRecodingInfo();
    }
}
