/*
 * Holds one ConfirmActivity and forwards each received value, cast to SharePlatform, to its
 * shareTo.
 */
package com.linecorp.looks.android.activity;

import com.linecorp.looks.android.share.SharePlatform;

import unnamed.ValueCallback2;

final class ShareCallback implements ValueCallback2 {
    private final ConfirmActivity activity;

    private ShareCallback(final ConfirmActivity activity) {
        this.activity = activity;
    }

    public static ValueCallback2 of(final ConfirmActivity activity) {
        return new ShareCallback(activity);
    }

    @Override
    public void call(Object obj) {
        // A value of another type throws ClassCastException, while null passes the cast on to
        // shareTo.
        this.activity.shareTo((SharePlatform)obj);
    }
}
