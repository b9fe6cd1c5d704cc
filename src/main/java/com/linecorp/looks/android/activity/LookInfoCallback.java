/*
 * Each instance holds one LookInfo, bound through of, and forwards that same info on every call.
 */
package com.linecorp.looks.android.activity;

import com.linecorp.looks.android.model.LookInfo;

import unnamed.ConfirmPresenter;
import unnamed.ValueCallback2;

/**
 * Binds look info and selects it on the received ConfirmPresenter.
 */
final class LookInfoCallback implements ValueCallback2 {
    private final LookInfo info;

    private LookInfoCallback(final LookInfo info) {
        this.info = info;
    }

    public static ValueCallback2 of(final LookInfo info) {
        return new LookInfoCallback(info);
    }

    /**
     * The received value must be a ConfirmPresenter, otherwise the cast throws ClassCastException.
     */
    @Override
    public void call(final Object obj) {
        ((ConfirmPresenter)obj).selectLook(this.info);
    }
}
