package com.linecorp.looks.android.activity;

import unnamed.ValueCallback;
import unnamed.ConfirmPresenter;

/**
 * Stateless singleton that forwards the activity resume event to a presenter.
 */
final class ActivityResumeCallback implements ValueCallback<ConfirmPresenter> {

    private static final ActivityResumeCallback INSTANCE = new ActivityResumeCallback();

    private ActivityResumeCallback() {
    }

    public static ValueCallback<ConfirmPresenter> get() {
        return INSTANCE;
    }

    @Override
    public void call(final ConfirmPresenter arg) {
        // The presenter must be non-null, because a null argument throws here.
        arg.onActivityResume();
    }

}
