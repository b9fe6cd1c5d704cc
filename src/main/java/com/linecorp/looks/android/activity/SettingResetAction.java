package com.linecorp.looks.android.activity;

import unnamed.VoidCallback;

/**
 * Stateless action that shares a single instance.
 */
final class SettingResetAction implements VoidCallback {

    private static final SettingResetAction INSTANCE = new SettingResetAction();

    private SettingResetAction() {
    }

    public static VoidCallback get() {
        return INSTANCE;
    }

    @Override
    public void call() {
        // Forwards to SettingActivity.access$5000, which takes no arguments.
        SettingActivity.access$5000();
    }

}
