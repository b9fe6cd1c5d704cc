package com.linecorp.looks.android.activity;

import com.linecorp.looks.android.model.RecodingResult;

import unnamed.ObservableValue2;
import unnamed.ValueCallback2;

/**
 * Waits for a RecodingResult and forwards it with the two flags, source data and done callback
 * captured at creation.
 */
final class RecodingCallback implements ValueCallback2 {
    private final ConfirmActivity activity;
    private final boolean flag;
    private final boolean flag2;
    private final ObservableValue2 sourceData;
    private final ValueCallback2 onDone;

    private RecodingCallback(ConfirmActivity activity, boolean flag, boolean flag2, ObservableValue2 sourceData, ValueCallback2 onDone) {
        this.activity = activity;
        this.flag = flag;
        this.flag2 = flag2;
        this.sourceData = sourceData;
        this.onDone = onDone;
    }

    public static ValueCallback2 create(final ConfirmActivity activity,
                                        final boolean flag,
                                        final boolean flag2,
                                        final ObservableValue2 sourceData,
                                        final ValueCallback2 onDone) {
        return new RecodingCallback(
            activity,
            flag,
            flag2,
            sourceData,
            onDone
        );
    }


    /**
     * The result must be a RecodingResult; other types throw ClassCastException.
     */
    @Override
    public void call(final Object result) {
        this.activity.recodeInBackground(
            this.flag,
            this.flag2,
            this.sourceData,
            this.onDone,
            (RecodingResult) result
        );
    }
}
