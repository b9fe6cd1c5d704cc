/*
 * Hands a Bundle fixed at create to onSaveInstanceState on the presenter it receives. The
 * constructor stores the reference, so each presenter it is called with gets that same Bundle
 * object.
 */
package com.linecorp.looks.android.activity;

import android.os.Bundle;

import unnamed.ValueCallback2;
import unnamed.ConfirmPresenter;

final class ResultBundleCallback implements ValueCallback2<ConfirmPresenter> {

    private final Bundle bundle;

    private ResultBundleCallback(final Bundle bundle) {
        this.bundle = bundle;
    }

    public static ValueCallback2<ConfirmPresenter> create(final Bundle bundle) {
        return new ResultBundleCallback(bundle);
    }

    @Override
    public void call(final ConfirmPresenter arg) {
        arg.onSaveInstanceState(bundle);
    }

}
