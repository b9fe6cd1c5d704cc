package com.linecorp.looks.android.activity;

import android.provider.Settings;

import com.linecorp.looks.android.LooksApp;

import unnamed.ValueCallback2;

/**
 * Stateless shared callback that registers a ConfirmActivity.VolumeObserver for system setting
 * changes; the value must be a VolumeObserver or the cast throws.
 */
final class ConfirmEventCallback implements ValueCallback2 {
    private final static ConfirmEventCallback INSTANCE = new ConfirmEventCallback();

    private ConfirmEventCallback() {

    }

    public static ValueCallback2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object obj) {
        LooksApp.getAppContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, (ConfirmActivity.VolumeObserver)obj);
    }
}
