/*
 * The deferred counterpart of RecodingCallback. It holds a RecodingResult with the share and sound
 * flags, crop holder and completion callback, and on run passes all five to the activity's
 * runRecoding, so it can be posted for later execution.
 */
package com.linecorp.looks.android.activity;

import com.linecorp.looks.android.model.RecodingResult;

import unnamed.ObservableValue2;
import unnamed.ValueCallback2;

final class RecodingRunnable implements Runnable {
    private final ConfirmActivity activity;
    private final boolean share;
    private final boolean withSound;
    /**
     * Unlike in RecodingCallback, the result is fixed at creation instead of arriving as a call
     * argument.
     */
    private final RecodingResult recodingResult;
    private final ObservableValue2 cropInfo;
    private final ValueCallback2 onDone;

    /**
     * Stores every argument as given, with no null checks.
     */
    private RecodingRunnable(ConfirmActivity activity, boolean share, boolean withSound, RecodingResult recodingResult, ObservableValue2 cropInfo, ValueCallback2 onDone) {
        this.activity = activity;
        this.share = share;
        this.withSound = withSound;
        this.recodingResult = recodingResult;
        this.cropInfo = cropInfo;
        this.onDone = onDone;
    }

    /**
     * The argument order here differs from RecodingCallback: the result comes between withSound and
     * cropInfo.
     */
    public static Runnable create(final ConfirmActivity activity,
                                  final boolean share,
                                  final boolean withSound,
                                  final RecodingResult result,
                                  final ObservableValue2 cropInfo,
                                  final ValueCallback2 onDone) {
        return new RecodingRunnable(
            activity,
            share,
            withSound,
            result,
            cropInfo,
            onDone
        );
    }

    @Override
    public void run() {
        // runRecoding receives the result in the same middle position as create, not last as
        // recodeInBackground does.
        this.activity.runRecoding(
            this.share,
            this.withSound,
            this.recodingResult,
            this.cropInfo,
            this.onDone
        );
    }
}
