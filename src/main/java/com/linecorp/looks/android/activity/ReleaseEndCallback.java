package com.linecorp.looks.android.activity;

import unnamed.ValueCallback;
import unnamed.ConfirmPresenter;
import unnamed.Endable;

/**
 * Singleton that ends a presenter.
 */
final class ReleaseEndCallback implements ValueCallback<ConfirmPresenter> {

    private static final ReleaseEndCallback INSTANCE = new ReleaseEndCallback();

    private ReleaseEndCallback() {
    }

    public static ValueCallback<ConfirmPresenter> get() {
        return INSTANCE;
    }

    @Override
    public void call(final ConfirmPresenter arg) {
        ((Endable) arg).end();
    }

}
