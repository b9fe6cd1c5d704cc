/*
 * Shared callback with no fields that calls the static SettingActivity.onScreenOpened; get returns
 * the one instance created at class load.
 */
package com.linecorp.looks.android.activity;

import unnamed.VoidCallback;

final class SettingResetAction implements VoidCallback {

    private static final SettingResetAction INSTANCE = new SettingResetAction();

    private SettingResetAction() {
    }

    public static VoidCallback get() {
        return INSTANCE;
    }

    @Override
    public void call() {
        // Runs when the screen's presenter is created.
        SettingActivity.onScreenOpened();
    }

}
