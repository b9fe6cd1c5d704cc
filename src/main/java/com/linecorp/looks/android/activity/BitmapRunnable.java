/*
 * A Runnable that defers a save until it is run, so the work can be posted elsewhere. It holds the
 * activity, a bitmap and the share, crop and completion values, and on run passes them all to the
 * activity's saveBitmap.
 */
package com.linecorp.looks.android.activity;

import android.graphics.Bitmap;

import unnamed.ObservableValue2;
import unnamed.ValueCallback2;

final class BitmapRunnable implements Runnable {
    private final ConfirmActivity activity;
    private final Bitmap bitmap;
    private final boolean share;
    private final ObservableValue2 cropInfo;
    private final ValueCallback2 onDone;

    private BitmapRunnable(ConfirmActivity activity, Bitmap bitmap, boolean share, ObservableValue2 cropInfo, ValueCallback2 onDone) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.share = share;
        this.cropInfo = cropInfo;
        this.onDone = onDone;
    }

    /**
     * Stores the arguments as given with no checks, so a null bitmap is only seen when saveBitmap
     * runs.
     */
    public static Runnable create(final ConfirmActivity activity,
                                  final Bitmap bitmap,
                                  final boolean share,
                                  final ObservableValue2 cropInfo,
                                  final ValueCallback2 onDone) {
        return new BitmapRunnable(
            activity,
            bitmap,
            share,
            cropInfo,
            onDone
        );
    }

    @Override
    public void run() {
        // Here the bitmap is the first argument, whereas BitmapCallback passes it last to
        // startBitmapThread.
        this.activity.saveBitmap(
            this.bitmap,
            this.share,
            this.cropInfo,
            this.onDone
        );
    }
}
