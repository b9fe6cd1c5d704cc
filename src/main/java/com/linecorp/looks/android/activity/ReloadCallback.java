/*
 * A shared, stateless callback that casts each received value to ConfirmPresenter and calls
 * hideFilterList. Any other type throws ClassCastException.
 */
package com.linecorp.looks.android.activity;

import unnamed.ConfirmPresenter;
import unnamed.ValueCallback2;

final class ReloadCallback implements ValueCallback2 {
    /**
     * Created once at class load.
     */
    private final static ReloadCallback INSTANCE = new ReloadCallback();

    private ReloadCallback() {

    }

    public static ValueCallback2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(final Object obj) {
        ((ConfirmPresenter)obj).hideFilterList();
    }
}
