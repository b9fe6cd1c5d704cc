/*
 * Holds one SharePlatform per instance and passes it to the received ConfirmPresenter's share on
 * every call. Its code is the same as ShareRefreshCallback's.
 */
package com.linecorp.looks.android.activity;

import com.linecorp.looks.android.share.SharePlatform;

import unnamed.ConfirmPresenter;
import unnamed.ValueCallback2;

/**
 * Binds a share platform and ends its share on the received ConfirmPresenter.
 */
final class ShareSaveCallback implements ValueCallback2 {
    private final SharePlatform shareInfo;

    private ShareSaveCallback(final SharePlatform shareInfo) {
        this.shareInfo = shareInfo;
    }

    public static ValueCallback2 of(final SharePlatform shareInfo) {
        return new ShareSaveCallback(shareInfo);
    }

    /**
     * A value that is not a ConfirmPresenter throws ClassCastException, and the bound platform is
     * reused on each call.
     */
    @Override
    public void call(final Object obj) {
        ((ConfirmPresenter)obj).share(this.shareInfo);
    }
}
