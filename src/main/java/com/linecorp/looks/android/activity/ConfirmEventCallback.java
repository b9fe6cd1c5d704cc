package com.linecorp.looks.android.activity;

import unnamed.ValueCallback2;

/**
 * Stateless shared callback; the value must be a ConfirmActivity.VolumeObserver or the cast
 * throws.
 */
final class ConfirmEventCallback implements ValueCallback2 {
    private final static ConfirmEventCallback INSTANCE = new ConfirmEventCallback();

    private ConfirmEventCallback() {

    }

    public static ValueCallback2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object obj) {
        ConfirmActivity.access$7300((ConfirmActivity.VolumeObserver)obj);
    }
}
