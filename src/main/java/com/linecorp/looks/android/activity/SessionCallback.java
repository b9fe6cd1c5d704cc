/*
 * A shared, stateless callback that casts each received value to ConfirmPresenter and calls
 * showPanel.
 */
package com.linecorp.looks.android.activity;

import unnamed.ConfirmPresenter;
import unnamed.ValueCallback2;

final class SessionCallback implements ValueCallback2 {
    /**
     * The only instance, made at class load.
     */
    private final static SessionCallback INSTANCE = new SessionCallback();

    private SessionCallback() {

    }

    public static ValueCallback2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object obj) {
        ((ConfirmPresenter)obj).showPanel();
    }
}
