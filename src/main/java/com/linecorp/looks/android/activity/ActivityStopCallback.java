/*
 * Stateless callback that calls onActivityStop on the ConfirmPresenter it receives; get returns
 * the one instance built at class load, shared by every caller.
 */
package com.linecorp.looks.android.activity;

import unnamed.ValueCallback2;
import unnamed.ConfirmPresenter;

final class ActivityStopCallback implements ValueCallback2<ConfirmPresenter> {

    private static final ActivityStopCallback INSTANCE = new ActivityStopCallback();

    private ActivityStopCallback() {
    }

    public static ValueCallback2<ConfirmPresenter> get() {
        return INSTANCE;
    }

    @Override
    public void call(final ConfirmPresenter arg) {
        arg.onActivityStop();
    }

}
