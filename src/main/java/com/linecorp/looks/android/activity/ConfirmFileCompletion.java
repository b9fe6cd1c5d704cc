/*
 * Receives a File and passes it to cachePhotoResult on the activity, together with a VideoCropInfo
 * holder and a follow-up File callback. create fixes the holder and the callback, so each call
 * reuses them and only the File varies.
 */
package com.linecorp.looks.android.activity;

import com.linecorp.looks.android.model.VideoCropInfo;

import java.io.File;

import unnamed.ValueCallback2;
import unnamed.ObservableValue2;

final class ConfirmFileCompletion implements ValueCallback2<File> {

    private final ConfirmActivity activity;

    /**
     * Passed on as the observable holder object, so cachePhotoResult sees whatever value it holds
     * when it reads it, not the value it held at create.
     */
    private final ObservableValue2<VideoCropInfo> cropInfo;

    private final ValueCallback2<File> callback;

    private ConfirmFileCompletion(final ConfirmActivity activity, final ObservableValue2<VideoCropInfo> cropInfo, final ValueCallback2<File> callback) {
        this.activity = activity;
        this.cropInfo = cropInfo;
        this.callback = callback;
    }

    public static ValueCallback2<File> create(final ConfirmActivity activity, final ObservableValue2<VideoCropInfo> cropInfo, final ValueCallback2<File> callback) {
        return new ConfirmFileCompletion(activity, cropInfo, callback);
    }

    @Override
    public void call(final File arg) {
        activity.cachePhotoResult(cropInfo, callback, arg);
    }

}
