package com.linecorp.looks.android.activity;

import com.linecorp.looks.android.share.SharePlatform;

import unnamed.ConfirmPresenter;
import unnamed.ValueCallback2;

/**
 * Binds a share platform and passes it with the received ConfirmPresenter to a static
 * ConfirmActivity helper.
 */
final class ShareSaveCallback implements ValueCallback2 {
    private final SharePlatform shareInfo;

    private ShareSaveCallback(final SharePlatform shareInfo) {
        this.shareInfo = shareInfo;
    }

    public static ValueCallback2 of(final SharePlatform shareInfo) {
        return new ShareSaveCallback(shareInfo);
    }

    @Override
    public void call(final Object obj) {
        ConfirmActivity.access$8700(this.shareInfo, (ConfirmPresenter)obj);
    }
}
