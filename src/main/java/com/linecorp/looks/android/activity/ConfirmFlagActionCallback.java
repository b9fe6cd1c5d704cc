package com.linecorp.looks.android.activity;

import com.linecorp.looks.android.model.VideoCropInfo;

import java.io.File;

import unnamed.ValueCallback2;
import unnamed.ObservableValue2;
import unnamed.ConfirmPresenter;

/**
 * Fixes two boolean flags, an observable and a file callback when it is built, then applies them
 * to whichever presenter arrives later.
 */
final class ConfirmFlagActionCallback implements ValueCallback2<ConfirmPresenter> {

    private final ConfirmActivity activity;

    private final boolean firstFlag;

    private final boolean secondFlag;

    private final ObservableValue2<VideoCropInfo> action;

    private final ValueCallback2<File> callback;

    /**
     * Both flags are captured when the callback is created, so later changes to their source do
     * not affect it.
     */
    private ConfirmFlagActionCallback(final ConfirmActivity activity, final boolean firstFlag, final boolean secondFlag, final ObservableValue2<VideoCropInfo> action, final ValueCallback2<File> callback) {
        this.activity = activity;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.action = action;
        this.callback = callback;
    }

    public static ValueCallback2<ConfirmPresenter> create(final ConfirmActivity activity, final boolean firstFlag, final boolean secondFlag, final ObservableValue2<VideoCropInfo> action, final ValueCallback2<File> callback) {
        return new ConfirmFlagActionCallback(activity, firstFlag, secondFlag, action, callback);
    }

    @Override
    public void call(final ConfirmPresenter arg) {
        // The argument order is firstFlag, secondFlag, action, callback, then presenter, and
        // swapping the two flags changes behaviour without any compile error.
        activity.bindRecodingCallback(firstFlag, secondFlag, action, callback, arg);
    }

}
