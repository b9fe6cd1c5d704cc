/*
 * Watches the first step's task results and passes each optional result with the handler to
 * beginStep. beginStep fires pendingRecodingSignal and then ends the run on an empty result or
 * continues into onStepResultReceived.
 */
package unnamed;

import com.linecorp.looks.android.model.RecodingResult;

final class RecodingStepResultCallback implements Callbacks.Listener<ObservableValue2<RecodingResult>> {
    private final RecodingStepCallback step;
    private final ValueCallback2 callback;

    private RecodingStepResultCallback(RecodingStepCallback st, ValueCallback2 callback) {
        this.step = st;
        this.callback = callback;
    }

    public static Callbacks.Listener<ObservableValue2<RecodingResult>> create(RecodingStepCallback st, ValueCallback2 callback) {
        return new RecodingStepResultCallback(st, callback);
    }

    @Override
    public void onChanged(ObservableValue2<RecodingResult> results) {
        step.beginStep(callback, results);
    }
}
