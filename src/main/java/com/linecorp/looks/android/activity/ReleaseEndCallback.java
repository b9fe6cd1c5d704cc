/*
 * Shared callback that ends a presenter through the Terminable interface; the ConfirmPresenter it
 * receives must also implement Terminable, or the cast throws ClassCastException.
 */
package com.linecorp.looks.android.activity;

import unnamed.ValueCallback2;
import unnamed.ConfirmPresenter;
import unnamed.Terminable;

final class ReleaseEndCallback implements ValueCallback2<ConfirmPresenter> {

    private static final ReleaseEndCallback INSTANCE = new ReleaseEndCallback();

    private ReleaseEndCallback() {
    }

    public static ValueCallback2<ConfirmPresenter> get() {
        return INSTANCE;
    }

    @Override
    public void call(final ConfirmPresenter arg) {
        ((Terminable) arg).end();
    }

}
