package com.linecorp.looks.android.activity;

import unnamed.ConfirmPresenter;
import unnamed.ValueCallback2;

/**
 * Stateless shared callback that passes the ConfirmPresenter value to a static ConfirmActivity
 * helper.
 */
final class RefreshCallback implements ValueCallback2 {
    private final static RefreshCallback INSTANCE = new RefreshCallback();

    private RefreshCallback() {

    }

    public static ValueCallback2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(final Object obj) {
        ConfirmActivity.access$8300((ConfirmPresenter)obj);
    }
}
