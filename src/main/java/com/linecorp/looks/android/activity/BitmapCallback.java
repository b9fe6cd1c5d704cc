package com.linecorp.looks.android.activity;

import android.graphics.Bitmap;

import unnamed.Callbacks;
import unnamed.ObservableValue2;
import unnamed.ValueCallback2;

/**
 * Listener that receives a captured Bitmap and forwards it with the flag, holder and callback
 * captured at creation.
 */
final class BitmapCallback implements Callbacks.Listener {
    private final ConfirmActivity activity;
    private final boolean flag;
    private final ObservableValue2 valueHolder;
    private final ValueCallback2 callback;

    private BitmapCallback(ConfirmActivity activity, boolean flag, ObservableValue2 valueHolder, ValueCallback2 callback) {
        this.activity = activity;
        this.flag = flag;
        this.valueHolder = valueHolder;
        this.callback = callback;
    }

    public static Callbacks.Listener of(final ConfirmActivity activity,
                                        final boolean flag,
                                        final ObservableValue2 valueHolder,
                                        final ValueCallback2 callback) {
        return new BitmapCallback(activity, flag, valueHolder, callback);
    }

    /**
     * The result must be a Bitmap; a null passes the cast and reaches the activity as null.
     */
    @Override
    public void onChanged(final Object bitmap) {
        this.activity.startBitmapThread(
            this.flag,
            this.valueHolder,
            this.callback,
            (Bitmap) bitmap
        );
    }
}
