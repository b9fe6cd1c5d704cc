/*
 * Removes a ConfirmActivity.VolumeObserver from the content resolver of the application context.
 * The resolver is reached through the static LooksApp.getAppContext, so the callback needs no
 * activity reference and keeps no fields, and one instance serves all callers.
 */
package com.linecorp.looks.android.activity;

import com.linecorp.looks.android.LooksApp;

import unnamed.ValueCallback2;

/**
 * Stateless singleton that unregisters a VolumeObserver.
 */
final class ConfirmDismissCallback implements ValueCallback2<ConfirmActivity.VolumeObserver> {

    private static final ConfirmDismissCallback INSTANCE = new ConfirmDismissCallback();

    private ConfirmDismissCallback() {
    }

    public static ValueCallback2<ConfirmActivity.VolumeObserver> get() {
        return INSTANCE;
    }

    @Override
    public void call(final ConfirmActivity.VolumeObserver arg) {
        LooksApp.getAppContext().getContentResolver().unregisterContentObserver(arg);
    }

}
