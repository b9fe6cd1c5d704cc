/*
 * Stateless callback that calls onActivityResume on the ConfirmPresenter it is given; get hands
 * out the single instance created at class load, so all callers share one object.
 */
package com.linecorp.looks.android.activity;

import unnamed.ValueCallback2;
import unnamed.ConfirmPresenter;

final class ActivityResumeCallback implements ValueCallback2<ConfirmPresenter> {

    private static final ActivityResumeCallback INSTANCE = new ActivityResumeCallback();

    private ActivityResumeCallback() {
    }

    public static ValueCallback2<ConfirmPresenter> get() {
        return INSTANCE;
    }

    @Override
    public void call(final ConfirmPresenter arg) {
        arg.onActivityResume();
    }

}
