package com.linecorp.looks.android.activity;

import unnamed.ConfirmPresenter;
import unnamed.ValueCallback2;

/**
 * Stateless shared callback that refreshes the ConfirmPresenter's tone intensity after a tone tap.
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
        ((ConfirmPresenter)obj).toneIntensityController.refreshTone();
    }
}
