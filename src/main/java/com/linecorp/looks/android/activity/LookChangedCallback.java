/*
 * Stateless callback that calls onLookChanged on each ConfirmPresenter passed to it; get hands out
 * the single instance created at class load.
 */
package com.linecorp.looks.android.activity;

import unnamed.ValueCallback2;
import unnamed.ConfirmPresenter;

final class LookChangedCallback implements ValueCallback2<ConfirmPresenter> {

    private static final LookChangedCallback INSTANCE = new LookChangedCallback();

    private LookChangedCallback() {
    }

    public static ValueCallback2<ConfirmPresenter> get() {
        return INSTANCE;
    }

    @Override
    public void call(final ConfirmPresenter arg) {
        arg.onLookChanged();
    }

}
