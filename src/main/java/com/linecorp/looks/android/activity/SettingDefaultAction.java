package com.linecorp.looks.android.activity;

import unnamed.VoidCallback;

/**
 * Stateless action that shares a single instance.
 */
final class SettingDefaultAction implements VoidCallback {

    private static final SettingDefaultAction INSTANCE = new SettingDefaultAction();

    private SettingDefaultAction() {
    }

    public static VoidCallback get() {
        return INSTANCE;
    }

    @Override
    public void call() {
        // Forwards to SettingActivity.access$4500, which takes no arguments.
        SettingActivity.access$4500();
    }

}
