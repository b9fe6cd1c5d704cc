/*
 * No-argument callback that asks the bound ConfirmActivity to run saveIfReady each time it is
 * invoked; create returns a new instance per call.
 */
package com.linecorp.looks.android.activity;

import unnamed.VoidCallback;

final class ConfirmFirstAction implements VoidCallback {

    private final ConfirmActivity activity;

    private ConfirmFirstAction(final ConfirmActivity activity) {
        this.activity = activity;
    }

    public static VoidCallback create(final ConfirmActivity activity) {
        return new ConfirmFirstAction(activity);
    }

    @Override
    public void call() {
        activity.saveIfReady();
    }

}
