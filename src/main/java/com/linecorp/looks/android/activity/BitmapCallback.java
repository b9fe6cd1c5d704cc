/*
 * A listener that receives a bitmap and hands it to the activity's startBitmapThread. It passes
 * the bitmap together with the share flag, crop holder and completion callback captured at
 * creation, and sends the same three values every time it fires.
 */
package com.linecorp.looks.android.activity;

import android.graphics.Bitmap;

import unnamed.Callbacks;
import unnamed.ObservableValue2;
import unnamed.ValueCallback2;

final class BitmapCallback implements Callbacks.Listener {
    private final ConfirmActivity activity;
    private final boolean share;
    private final ObservableValue2 cropInfo;
    /**
     * Passed through untouched, since this class never calls it itself.
     */
    private final ValueCallback2 callback;

    private BitmapCallback(ConfirmActivity activity, boolean share, ObservableValue2 cropInfo, ValueCallback2 callback) {
        this.activity = activity;
        this.share = share;
        this.cropInfo = cropInfo;
        this.callback = callback;
    }

    public static Callbacks.Listener of(final ConfirmActivity activity,
                                        final boolean share,
                                        final ObservableValue2 cropInfo,
                                        final ValueCallback2 callback) {
        return new BitmapCallback(activity, share, cropInfo, callback);
    }

    /**
     * The bitmap goes last, after the captured values. A non-Bitmap value throws
     * ClassCastException.
     */
    @Override
    public void onChanged(final Object bitmap) {
        this.activity.startBitmapThread(
            this.share,
            this.cropInfo,
            this.callback,
            (Bitmap) bitmap
        );
    }
}
