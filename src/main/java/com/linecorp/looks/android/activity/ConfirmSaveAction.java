/*
 * No-argument callback that runs save on the bound ConfirmActivity each time it is invoked; create
 * makes a new instance per activity.
 */
package com.linecorp.looks.android.activity;

import unnamed.VoidCallback;

final class ConfirmSaveAction implements VoidCallback {

    private final ConfirmActivity activity;

    private ConfirmSaveAction(final ConfirmActivity activity) {
        this.activity = activity;
    }

    public static VoidCallback create(final ConfirmActivity activity) {
        return new ConfirmSaveAction(activity);
    }

    @Override
    public void call() {
        activity.save();
    }

}
