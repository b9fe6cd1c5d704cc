/*
 * Stateless callback that calls hideAllPanels on the ConfirmPresenter it receives; get returns the
 * one instance built at class load, shared by all callers.
 */
package com.linecorp.looks.android.activity;

import unnamed.ValueCallback2;
import unnamed.ConfirmPresenter;

final class HideAllPanelsCallback implements ValueCallback2<ConfirmPresenter> {

    private static final HideAllPanelsCallback INSTANCE = new HideAllPanelsCallback();

    private HideAllPanelsCallback() {
    }

    public static ValueCallback2<ConfirmPresenter> get() {
        return INSTANCE;
    }

    @Override
    public void call(final ConfirmPresenter arg) {
        arg.hideAllPanels();
    }

}
