/*
 * Receives a File and calls the activity's finishShare with the file last. Before it go the share
 * platform, crop holder and video flag captured at creation.
 */
package com.linecorp.looks.android.activity;

import java.io.File;

import com.linecorp.looks.android.share.SharePlatform;

import unnamed.ObservableValue2;
import unnamed.ValueCallback2;

final class ShareFileCallback implements ValueCallback2 {
    private final ConfirmActivity activity;
    private final SharePlatform shareInfo;
    private final ObservableValue2 cropInfo;
    /**
     * Fixed per instance, so the same flag goes out with every file this callback receives.
     */
    private final boolean isVideo;

    private ShareFileCallback(final ConfirmActivity activity, final SharePlatform shareInfo, final ObservableValue2 cropInfo, final boolean isVideo) {
        this.activity = activity;
        this.shareInfo = shareInfo;
        this.cropInfo = cropInfo;
        this.isVideo = isVideo;
    }

    public static ValueCallback2 create(final ConfirmActivity activity, final SharePlatform shareInfo, final ObservableValue2 cropInfo, final boolean isVideo) {
        return new ShareFileCallback(activity, shareInfo, cropInfo, isVideo);
    }

    @Override
    public void call(final Object obj) {
        // A non-File value throws ClassCastException, while null reaches finishShare as it is.
        this.activity.finishShare(
            this.shareInfo,
            this.cropInfo,
            this.isVideo,
            (File) obj
        );
    }
}
