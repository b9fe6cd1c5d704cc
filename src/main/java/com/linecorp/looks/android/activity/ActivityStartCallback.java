/*
 * A single shared, stateless callback that casts each received value to ConfirmPresenter and calls
 * its onActivityStart.
 */
package com.linecorp.looks.android.activity;

import unnamed.ConfirmPresenter;
import unnamed.ValueCallback2;

final class ActivityStartCallback implements ValueCallback2 {
    /**
     * Created once at class load, and the private constructor keeps it the only instance.
     */
    private final static ActivityStartCallback INSTANCE = new ActivityStartCallback();

    private ActivityStartCallback() {

    }

    public static ValueCallback2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(final Object obj) {
        ((ConfirmPresenter)obj).onActivityStart();
    }
}
