/*
 * Receives a File and passes it to cacheVideoResult on the activity, along with a VideoCropInfo
 * holder and a follow-up File callback. create fixes the holder and the callback once, so every
 * call reuses them and only the File changes.
 */
package com.linecorp.looks.android.activity;

import com.linecorp.looks.android.model.VideoCropInfo;

import java.io.File;

import unnamed.ValueCallback2;
import unnamed.ObservableValue2;

final class ConfirmFileActionCallback implements ValueCallback2<File> {

    private final ConfirmActivity activity;

    /**
     * Holds the observable holder itself, not a snapshot, so cacheVideoResult gets the holder and
     * can read its value at the time it runs.
     */
    private final ObservableValue2<VideoCropInfo> cropInfo;

    private final ValueCallback2<File> callback;

    private ConfirmFileActionCallback(final ConfirmActivity activity, final ObservableValue2<VideoCropInfo> cropInfo, final ValueCallback2<File> callback) {
        this.activity = activity;
        this.cropInfo = cropInfo;
        this.callback = callback;
    }

    public static ValueCallback2<File> create(final ConfirmActivity activity, final ObservableValue2<VideoCropInfo> cropInfo, final ValueCallback2<File> callback) {
        return new ConfirmFileActionCallback(activity, cropInfo, callback);
    }

    @Override
    public void call(final File arg) {
        activity.cacheVideoResult(cropInfo, callback, arg);
    }

}
