/*
 * Receives a RecodingResult and hands it, as the last argument, to the activity's
 * recodeInBackground. Before it go the share flag, sound flag, crop holder and completion callback
 * captured at creation.
 */
package com.linecorp.looks.android.activity;

import com.linecorp.looks.android.model.RecodingResult;

import unnamed.ObservableValue2;
import unnamed.ValueCallback2;

final class RecodingCallback implements ValueCallback2 {
    private final ConfirmActivity activity;
    private final boolean share;
    private final boolean withSound;
    private final ObservableValue2 cropInfo;
    private final ValueCallback2 onDone;

    private RecodingCallback(ConfirmActivity activity, boolean share, boolean withSound, ObservableValue2 cropInfo, ValueCallback2 onDone) {
        this.activity = activity;
        this.share = share;
        this.withSound = withSound;
        this.cropInfo = cropInfo;
        this.onDone = onDone;
    }

    /**
     * share and withSound are both boolean, so swapping them at a call site compiles and silently
     * changes behaviour. Keep share first.
     */
    public static ValueCallback2 create(final ConfirmActivity activity,
                                        final boolean share,
                                        final boolean withSound,
                                        final ObservableValue2 cropInfo,
                                        final ValueCallback2 onDone) {
        return new RecodingCallback(
            activity,
            share,
            withSound,
            cropInfo,
            onDone
        );
    }


    /**
     * A non-RecodingResult value throws ClassCastException, while null passes the cast.
     */
    @Override
    public void call(final Object result) {
        this.activity.recodeInBackground(
            this.share,
            this.withSound,
            this.cropInfo,
            this.onDone,
            (RecodingResult) result
        );
    }
}
