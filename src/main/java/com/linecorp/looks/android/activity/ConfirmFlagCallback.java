package com.linecorp.looks.android.activity;

import com.linecorp.looks.android.model.VideoCropInfo;

import java.io.File;

import unnamed.ValueCallback2;
import unnamed.ObservableValue2;
import unnamed.ConfirmPresenter;

/**
 * Single-flag version of ConfirmFlagActionCallback; it fixes one boolean together with the
 * observable and the file callback.
 */
final class ConfirmFlagCallback implements ValueCallback2<ConfirmPresenter> {

    private final ConfirmActivity activity;

    private final boolean flag;

    private final ObservableValue2<VideoCropInfo> action;

    private final ValueCallback2<File> callback;

    /**
     * The flag is captured when the callback is created and does not change afterwards.
     */
    private ConfirmFlagCallback(final ConfirmActivity activity, final boolean flag, final ObservableValue2<VideoCropInfo> action, final ValueCallback2<File> callback) {
        this.activity = activity;
        this.flag = flag;
        this.action = action;
        this.callback = callback;
    }

    public static ValueCallback2<ConfirmPresenter> create(final ConfirmActivity activity, final boolean flag, final ObservableValue2<VideoCropInfo> action, final ValueCallback2<File> callback) {
        return new ConfirmFlagCallback(activity, flag, action, callback);
    }

    @Override
    public void call(final ConfirmPresenter arg) {
        // The order is flag, action, callback, then presenter, which must match onFlagChecked.
        activity.bindVideoCallback(flag, action, callback, arg);
    }

}
