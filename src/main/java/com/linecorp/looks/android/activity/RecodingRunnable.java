package com.linecorp.looks.android.activity;

import com.linecorp.looks.android.model.RecodingResult;

import unnamed.ObservableValue2;
import unnamed.ValueCallback2;

/**
 * Defers processRecoding with its captured arguments so it can run on another thread or queue.
 */
final class RecodingRunnable implements Runnable {
    private final ConfirmActivity activity;
    private final boolean flag;
    private final boolean flag2;
    private final RecodingResult recodingResult;
    private final ObservableValue2 sourceData;
    private final ValueCallback2 onDone;

    private RecodingRunnable(ConfirmActivity activity, boolean flag, boolean flag2, RecodingResult recodingResult, ObservableValue2 sourceData, ValueCallback2 onDone) {
        this.activity = activity;
        this.flag = flag;
        this.flag2 = flag2;
        this.recodingResult = recodingResult;
        this.sourceData = sourceData;
        this.onDone = onDone;
    }

    /**
     * The argument order here differs from RecodingCallback: the result comes between flag2 and
     * sourceData.
     */
    public static Runnable create(final ConfirmActivity activity,
                                  final boolean flag,
                                  final boolean flag2,
                                  final RecodingResult result,
                                  final ObservableValue2 sourceData,
                                  final ValueCallback2 onDone) {
        return new RecodingRunnable(
            activity,
            flag,
            flag2,
            result,
            sourceData,
            onDone
        );
    }

    @Override
    public void run() {
        this.activity.runRecoding(
            this.flag,
            this.flag2,
            this.recodingResult,
            this.sourceData,
            this.onDone
        );
    }
}
