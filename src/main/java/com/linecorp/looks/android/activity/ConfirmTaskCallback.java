/*
 * Passes each ConfirmPresenter it receives to logLookEvent on the ConfirmActivity fixed by
 * forActivity; only the presenter varies between calls.
 */
package com.linecorp.looks.android.activity;

import unnamed.ValueCallback2;
import unnamed.ConfirmPresenter;

final class ConfirmTaskCallback implements ValueCallback2<ConfirmPresenter> {

    private final ConfirmActivity activity;

    private ConfirmTaskCallback(final ConfirmActivity activity) {
        this.activity = activity;
    }

    public static ValueCallback2<ConfirmPresenter> forActivity(final ConfirmActivity activity) {
        return new ConfirmTaskCallback(activity);
    }

    @Override
    public void call(final ConfirmPresenter arg) {
        activity.logLookEvent(arg);
    }

}
