/*
 * Receives the RecodingResult taken out by ifPresent in onRecodingResultReady and passes it to
 * deliverResult. deliverResult calls the handler with null if the run was canceled, otherwise with
 * a one-item list flagged false.
 */
package unnamed;

import com.linecorp.looks.android.model.RecodingResult;

final class RecodingResultForwarder implements ValueCallback2<RecodingResult> {
    private final RecodingViewModel viewModel;
    private final ValueCallback2 callback;

    private RecodingResultForwarder(RecodingViewModel viewModel, ValueCallback2 callback) {
        this.viewModel = viewModel;
        this.callback = callback;
    }

    public static ValueCallback2<RecodingResult> create(RecodingViewModel viewModel, ValueCallback2 callback) {
        return new RecodingResultForwarder(viewModel, callback);
    }

    @Override
    public void call(RecodingResult recodingResult) {
        viewModel.deliverResult(callback, recodingResult);
    }
}
