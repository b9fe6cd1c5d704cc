/*
 * A no-argument action that, when called, passes the share platform and crop holder captured at
 * creation to the activity's shareFromCallback.
 */
package com.linecorp.looks.android.activity;

import com.linecorp.looks.android.share.SharePlatform;

import unnamed.ObservableValue2;
import unnamed.VoidCallback;

final class ShareConfirmAction implements VoidCallback {
    private final ConfirmActivity activity;
    private final SharePlatform shareInfo;
    private final ObservableValue2 cropInfo;

    private ShareConfirmAction(final ConfirmActivity activity, final SharePlatform shareInfo, final ObservableValue2 cropInfo) {
        this.activity = activity;
        this.shareInfo = shareInfo;
        this.cropInfo = cropInfo;
    }

    public static VoidCallback create(final ConfirmActivity activity, final SharePlatform shareInfo, final ObservableValue2 cropInfo) {
        return new ShareConfirmAction(activity, shareInfo, cropInfo);
    }

    @Override
    public void call() {
        // It receives no value, so everything it needs must be bound in create. The crop holder
        // object itself is passed, not a value read from it.
        this.activity.shareFromCallback(this.shareInfo, this.cropInfo);
    }
}
