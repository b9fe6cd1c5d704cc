package com.linecorp.looks.android.activity;

import unnamed.ValueCallback;
import unnamed.ConfirmPresenter;

/**
 * Stateless singleton that forwards the activity destroy event to a presenter, so it is shared
 * safely across calls.
 */
final class ActivityDestroyCallback implements ValueCallback<ConfirmPresenter> {

    private static final ActivityDestroyCallback INSTANCE = new ActivityDestroyCallback();

    private ActivityDestroyCallback() {
    }

    public static ValueCallback<ConfirmPresenter> get() {
        return INSTANCE;
    }

    @Override
    public void call(final ConfirmPresenter arg) {
        // The presenter must be non-null, because a null argument throws here.
        arg.onActivityDestroy();
    }

}
