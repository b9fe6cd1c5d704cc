/*
 * Shared callback with no fields that calls the static SettingActivity.onScreenClosed; get returns
 * the instance built at class load.
 */
package com.linecorp.looks.android.activity;

import unnamed.VoidCallback;

final class SettingDefaultAction implements VoidCallback {

    private static final SettingDefaultAction INSTANCE = new SettingDefaultAction();

    private SettingDefaultAction() {
    }

    public static VoidCallback get() {
        return INSTANCE;
    }

    @Override
    public void call() {
        // Runs when the screen's presenter ends.
        SettingActivity.onScreenClosed();
    }

}
