package com.linecorp.looks.android.activity;

import unnamed.ValueCallback2;

/**
 * Stateless singleton that hands a VolumeObserver to ConfirmActivity.
 */
final class ConfirmDismissCallback implements ValueCallback2<ConfirmActivity.VolumeObserver> {

    private static final ConfirmDismissCallback INSTANCE = new ConfirmDismissCallback();

    private ConfirmDismissCallback() {
    }

    public static ValueCallback2<ConfirmActivity.VolumeObserver> get() {
        return INSTANCE;
    }

    @Override
    public void call(final ConfirmActivity.VolumeObserver arg) {
        // The observer is passed on as given, with no null check here.
        ConfirmActivity.access$7400(arg);
    }

}
