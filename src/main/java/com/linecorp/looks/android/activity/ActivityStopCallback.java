package com.linecorp.looks.android.activity;

import unnamed.ValueCallback;
import unnamed.ConfirmPresenter;

/**
 * Stateless singleton that forwards the activity stop event to a presenter.
 */
final class ActivityStopCallback implements ValueCallback<ConfirmPresenter> {

    private static final ActivityStopCallback INSTANCE = new ActivityStopCallback();

    private ActivityStopCallback() {
    }

    public static ValueCallback<ConfirmPresenter> get() {
        return INSTANCE;
    }

    @Override
    public void call(final ConfirmPresenter arg) {
        // The presenter must be non-null, because a null argument throws here.
        arg.onActivityStop();
    }

}
