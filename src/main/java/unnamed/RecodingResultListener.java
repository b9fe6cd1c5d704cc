/*
 * Watches a single recoding task's results and forwards each optional result to
 * onRecodingResultReady. That method delivers the result if one is present, then fires
 * pendingRecodingSignal and ends the view model, so an empty result skips delivery but still
 * signals and ends.
 */
package unnamed;

import com.linecorp.looks.android.model.RecodingResult;

final class RecodingResultListener implements Callbacks.Listener<ObservableValue2<RecodingResult>> {
    private final RecodingViewModel viewModel;
    private final ValueCallback2 callback;

    private RecodingResultListener(RecodingViewModel viewModel, ValueCallback2 callback) {
        this.viewModel = viewModel;
        this.callback = callback;
    }

    public static Callbacks.Listener<ObservableValue2<RecodingResult>> create(RecodingViewModel viewModel, ValueCallback2 callback) {
        return new RecodingResultListener(viewModel, callback);
    }

    @Override
    public void onChanged(ObservableValue2<RecodingResult> results) {
        viewModel.onRecodingResultReady(callback, results);
    }
}
