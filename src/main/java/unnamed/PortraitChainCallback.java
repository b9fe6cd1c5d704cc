/*
 * Routes a single RecodingResult, taken out by ifPresent in handleNextResult, back to
 * onStepResultReceived. It carries the step, the caller's handler and the transformer.
 * onStepResultReceived then either stores the result and requests the next recoding, delivers the
 * full list, or cancels.
 */
package unnamed;

import com.linecorp.looks.android.model.RecodingResult;

final class PortraitChainCallback implements ValueCallback2<RecodingResult> {
    private final RecodingStepCallback step;
    private final ValueCallback2 callback;
    /**
     * Handed back as the recoder argument, which onStepResultReceived uses to request the next
     * step's task.
     */
    private final Transformer portraitRequest;

    private PortraitChainCallback(RecodingStepCallback step, ValueCallback2 callback, Transformer portraitRequest) {
        this.step = step;
        this.callback = callback;
        this.portraitRequest = portraitRequest;
    }

    public static ValueCallback2<RecodingResult> create(RecodingStepCallback step, ValueCallback2 callback, Transformer portraitRequest) {
        return new PortraitChainCallback(step, callback, portraitRequest);
    }

    @Override
    public void call(RecodingResult recodingResult) {
        step.onStepResultReceived(callback, portraitRequest, recodingResult);
    }
}
