/*
 * Captures one flag, a crop-info holder and a File callback. When a ConfirmPresenter is delivered,
 * it passes them with that presenter to bindPhotoCallback on the activity. Only the presenter
 * varies between calls; the other values are final fields set by create.
 */
package com.linecorp.looks.android.activity;

import com.linecorp.looks.android.model.VideoCropInfo;

import java.io.File;

import unnamed.ValueCallback2;
import unnamed.ObservableValue2;
import unnamed.ConfirmPresenter;

final class ConfirmFlagCallback implements ValueCallback2<ConfirmPresenter> {

    private final ConfirmActivity activity;

    private final boolean share;

    /**
     * Stored as the observable holder itself, so bindPhotoCallback sees the crop info the holder
     * contains at the time it runs.
     */
    private final ObservableValue2<VideoCropInfo> cropInfo;

    private final ValueCallback2<File> callback;

    private ConfirmFlagCallback(final ConfirmActivity activity, final boolean share, final ObservableValue2<VideoCropInfo> cropInfo, final ValueCallback2<File> callback) {
        this.activity = activity;
        this.share = share;
        this.cropInfo = cropInfo;
        this.callback = callback;
    }

    public static ValueCallback2<ConfirmPresenter> create(final ConfirmActivity activity, final boolean share, final ObservableValue2<VideoCropInfo> cropInfo, final ValueCallback2<File> callback) {
        return new ConfirmFlagCallback(activity, share, cropInfo, callback);
    }

    @Override
    public void call(final ConfirmPresenter arg) {
        // The order is share, cropInfo, callback, then presenter, which must match onFlagChecked.
        activity.bindPhotoCallback(share, cropInfo, callback, arg);
    }

}
