/*
 * Watches the results of a step after the first and passes each optional result with the handler
 * to onStepSourceReady. That method clears the status text and then either ends the run on an
 * empty result or continues into onStepResultReceived.
 */
package unnamed;

import com.linecorp.looks.android.model.RecodingResult;

final class RecodingStepProgressCallback implements Callbacks.Listener<ObservableValue2<RecodingResult>> {
    private final RecodingStepCallback step;
    private final ValueCallback2 callback;

    private RecodingStepProgressCallback(RecodingStepCallback step, ValueCallback2 callback) {
        this.step = step;
        this.callback = callback;
    }

    public static Callbacks.Listener<ObservableValue2<RecodingResult>> create(RecodingStepCallback st, ValueCallback2 callback) {
        return new RecodingStepProgressCallback(st, callback);
    }

    @Override
    public void onChanged(ObservableValue2<RecodingResult> results) {
        step.onStepSourceReady(callback, results);
    }
}
