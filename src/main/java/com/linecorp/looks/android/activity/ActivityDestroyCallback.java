/*
 * Stateless callback that calls onActivityDestroy on whatever ConfirmPresenter it receives; get
 * returns the one instance built at class load, so every caller shares it.
 */
package com.linecorp.looks.android.activity;

import unnamed.ValueCallback2;
import unnamed.ConfirmPresenter;

final class ActivityDestroyCallback implements ValueCallback2<ConfirmPresenter> {

    private static final ActivityDestroyCallback INSTANCE = new ActivityDestroyCallback();

    private ActivityDestroyCallback() {
    }

    public static ValueCallback2<ConfirmPresenter> get() {
        return INSTANCE;
    }

    @Override
    public void call(final ConfirmPresenter arg) {
        arg.onActivityDestroy();
    }

}
