/*
 * Passes each ConfirmPresenter it receives to updateStoragePermissionState on the ConfirmActivity
 * fixed by forActivity; the activity is bound once, and only the presenter changes from call to
 * call.
 */
package com.linecorp.looks.android.activity;

import unnamed.ValueCallback2;
import unnamed.ConfirmPresenter;

final class ConfirmEventCallback2 implements ValueCallback2<ConfirmPresenter> {

    private final ConfirmActivity activity;

    private ConfirmEventCallback2(final ConfirmActivity activity) {
        this.activity = activity;
    }

    public static ValueCallback2<ConfirmPresenter> forActivity(final ConfirmActivity activity) {
        return new ConfirmEventCallback2(activity);
    }

    @Override
    public void call(final ConfirmPresenter arg) {
        activity.updateStoragePermissionState(arg);
    }

}
