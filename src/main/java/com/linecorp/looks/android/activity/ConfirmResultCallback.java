/*
 * Receives a ConfirmGLTask and hands it to the activity's bindBitmapCallback. It adds the share
 * flag, crop holder and completion callback captured at creation, the same three values that
 * BitmapCallback and BitmapRunnable carry, each passed on unchanged.
 */
package com.linecorp.looks.android.activity;

import unnamed.ConfirmGLTask;
import unnamed.ObservableValue2;
import unnamed.ValueCallback2;

final class ConfirmResultCallback implements ValueCallback2 {
    private final ConfirmActivity activity;
    private final boolean share;
    private final ObservableValue2 cropInfo;
    private final ValueCallback2 callback;

    private ConfirmResultCallback(ConfirmActivity activity, boolean share, ObservableValue2 cropInfo, ValueCallback2 callback) {
        this.activity = activity;
        this.share = share;
        this.cropInfo = cropInfo;
        this.callback = callback;
    }

    public static ValueCallback2 create(final ConfirmActivity activity,
                                        final boolean share,
                                        final ObservableValue2 cropInfo,
                                        final ValueCallback2 callback) {
        return new ConfirmResultCallback(
            activity,
            share,
            cropInfo,
            callback
        );
    }

    /**
     * The task arrives as the last argument. A value of another type throws ClassCastException,
     * while null reaches bindBitmapCallback as it is.
     */
    @Override
    public void call(final Object glTask) {
        this.activity.bindBitmapCallback(
            this.share,
            this.cropInfo,
            this.callback,
            (ConfirmGLTask)glTask
        );
    }
}
