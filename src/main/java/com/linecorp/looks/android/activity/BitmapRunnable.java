package com.linecorp.looks.android.activity;

import android.graphics.Bitmap;

import unnamed.ObservableValue2;
import unnamed.ValueCallback2;

/**
 * Captures a bitmap and its processing arguments so processBitmap can run later, for example on
 * another thread or queue.
 */
final class BitmapRunnable implements Runnable {
    private final ConfirmActivity activity;
    private final Bitmap bitmap;
    private final boolean flag;
    private final ObservableValue2 sourceData;
    private final ValueCallback2 onDone;

    private BitmapRunnable(ConfirmActivity activity, Bitmap bitmap, boolean flag, ObservableValue2 sourceData, ValueCallback2 onDone) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.flag = flag;
        this.sourceData = sourceData;
        this.onDone = onDone;
    }

    public static Runnable create(final ConfirmActivity activity,
                                  final Bitmap bitmap,
                                  final boolean flag,
                                  final ObservableValue2 sourceData,
                                  final ValueCallback2 onDone) {
        return new BitmapRunnable(
            activity,
            bitmap,
            flag,
            sourceData,
            onDone
        );
    }

    /**
     * The bitmap is held by reference, so it must not be recycled before this runs.
     */
    @Override
    public void run() {
        this.activity.saveBitmap(
            this.bitmap,
            this.flag,
            this.sourceData,
            this.onDone
        );
    }
}
