/*
 * On each stopSignal event, asks the view model to run completion, which invokeIfRecoding does
 * only while recodingInfoHolder reports recording. A stop sent while idle therefore does nothing.
 */
package unnamed;

final class RecodingLoadingCallback implements Callbacks.Listener<Void> {
    private final RecodingViewModel viewModel;
    private final VoidCallback completion;

    private RecodingLoadingCallback(RecodingViewModel viewModel, VoidCallback completion) {
        this.viewModel = viewModel;
        this.completion = completion;
    }

    public static Callbacks.Listener<Void> create(RecodingViewModel viewModel, VoidCallback completion) {
        return new RecodingLoadingCallback(viewModel, completion);
    }

    @Override
    public void onChanged(Void v) {
        viewModel.invokeIfRecoding(completion, v);
    }
}
