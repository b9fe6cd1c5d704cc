/*
 * Stateless callback that calls resetOverlays on the ConfirmPresenter it is given; get returns the
 * single instance built at class load.
 */
package com.linecorp.looks.android.activity;

import unnamed.ValueCallback2;
import unnamed.ConfirmPresenter;

final class ResetOverlaysCallback implements ValueCallback2<ConfirmPresenter> {

    private static final ResetOverlaysCallback INSTANCE = new ResetOverlaysCallback();

    private ResetOverlaysCallback() {
    }

    public static ValueCallback2<ConfirmPresenter> get() {
        return INSTANCE;
    }

    @Override
    public void call(final ConfirmPresenter arg) {
        arg.resetOverlays();
    }

}
