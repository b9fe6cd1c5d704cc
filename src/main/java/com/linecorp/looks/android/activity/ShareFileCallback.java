package com.linecorp.looks.android.activity;

import java.io.File;

import com.linecorp.looks.android.share.SharePlatform;

import unnamed.ObservableValue2;
import unnamed.ValueCallback2;

/**
 * Holds the share context until a file is ready, then hands the activity the context together with
 * that file.
 */
final class ShareFileCallback implements ValueCallback2 {
    private final ConfirmActivity activity;
    private final SharePlatform shareInfo;
    private final ObservableValue2 valueHolder;
    private final boolean flag;

    private ShareFileCallback(final ConfirmActivity activity, final SharePlatform shareInfo, final ObservableValue2 valueHolder, final boolean flag) {
        this.activity = activity;
        this.shareInfo = shareInfo;
        this.valueHolder = valueHolder;
        this.flag = flag;
    }

    public static ValueCallback2 create(final ConfirmActivity activity, final SharePlatform shareInfo, final ObservableValue2 valueHolder, final boolean flag) {
        return new ShareFileCallback(activity, shareInfo, valueHolder, flag);
    }

    /**
     * The value received must be a File; anything else throws ClassCastException before the
     * activity is reached.
     */
    @Override
    public void call(final Object obj) {
        this.activity.finishShare(
            this.shareInfo,
            this.valueHolder,
            this.flag,
            (File) obj
        );
    }
}
