/*
 * Receives a path string and calls the activity's deliverVideoFile with the path last. Before it
 * go the recording result and completion callback captured at creation.
 */
package com.linecorp.looks.android.activity;

import com.linecorp.looks.android.model.RecodingResult;

import unnamed.ValueCallback2;

final class ResultPathCallback implements ValueCallback2 {
    private final ConfirmActivity activity;
    private final RecodingResult recodingResult;
    private final ValueCallback2 onDone;

    private ResultPathCallback(ConfirmActivity activity, RecodingResult recodingResult, ValueCallback2 onDone) {
        this.activity = activity;
        this.recodingResult = recodingResult;
        this.onDone = onDone;
    }

    public static ValueCallback2 create(final ConfirmActivity activity,
                                        final RecodingResult result,
                                        final ValueCallback2 onDone) {
        return new ResultPathCallback(activity, result, onDone);
    }

    @Override
    public void call(Object obj) {
        // Unlike PathCallback, this carries no input or output File, only the result, the callback
        // and the path. A non-String value throws ClassCastException.
        this.activity.deliverVideoFile(
            this.recodingResult,
            this.onDone,
            (String) obj
        );
    }
}
