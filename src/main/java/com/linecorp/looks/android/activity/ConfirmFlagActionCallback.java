/*
 * Captures two flags, a crop-info holder and a File callback. When a ConfirmPresenter arrives, it
 * forwards all of them, with the presenter, to bindRecodingCallback on the activity. The presenter
 * is the only value supplied at call time. Everything else is final and fixed when create runs, so
 * different flags need a new instance.
 */
package com.linecorp.looks.android.activity;

import com.linecorp.looks.android.model.VideoCropInfo;

import java.io.File;

import unnamed.ValueCallback2;
import unnamed.ObservableValue2;
import unnamed.ConfirmPresenter;

final class ConfirmFlagActionCallback implements ValueCallback2<ConfirmPresenter> {

    private final ConfirmActivity activity;

    private final boolean share;

    private final boolean withSound;

    /**
     * Kept as the holder object, not its current value, so bindRecodingCallback reads the crop
     * info at the time it runs.
     */
    private final ObservableValue2<VideoCropInfo> cropInfo;

    /**
     * The File callback passed on to bindRecodingCallback; the work it does is decided by whoever
     * built this instance.
     */
    private final ValueCallback2<File> callback;

    private ConfirmFlagActionCallback(final ConfirmActivity activity, final boolean share, final boolean withSound, final ObservableValue2<VideoCropInfo> cropInfo, final ValueCallback2<File> callback) {
        this.activity = activity;
        this.share = share;
        this.withSound = withSound;
        this.cropInfo = cropInfo;
        this.callback = callback;
    }

    public static ValueCallback2<ConfirmPresenter> create(final ConfirmActivity activity, final boolean share, final boolean withSound, final ObservableValue2<VideoCropInfo> cropInfo, final ValueCallback2<File> callback) {
        return new ConfirmFlagActionCallback(activity, share, withSound, cropInfo, callback);
    }

    @Override
    public void call(final ConfirmPresenter arg) {
        // The argument order is share, withSound, cropInfo, callback, then presenter, and
        // swapping the two flags changes behaviour without any compile error.
        activity.bindRecodingCallback(share, withSound, cropInfo, callback, arg);
    }

}
