/*
 * A shared, stateless callback that casts each received value to ConfirmPresenter and calls
 * hideToneList. Any other type throws ClassCastException.
 */
package com.linecorp.looks.android.activity;

import unnamed.ConfirmPresenter;
import unnamed.ValueCallback2;

final class ClearCallback implements ValueCallback2 {
    /**
     * The single instance, created at class load.
     */
    private final static ClearCallback INSTANCE = new ClearCallback();

    private ClearCallback() {

    }

    public static ValueCallback2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object obj) {
        ((ConfirmPresenter)obj).hideToneList();
    }
}
