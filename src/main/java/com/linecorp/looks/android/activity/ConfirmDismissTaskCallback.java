/*
 * Forwards a ConfirmPresenter to scrollToSelectedLook on the bound ConfirmActivity. forActivity
 * fixes the activity and the caller of call supplies the presenter, so one instance can be used
 * with any presenter passed in.
 */
package com.linecorp.looks.android.activity;

import unnamed.ValueCallback2;
import unnamed.ConfirmPresenter;

final class ConfirmDismissTaskCallback implements ValueCallback2<ConfirmPresenter> {

    private final ConfirmActivity activity;

    private ConfirmDismissTaskCallback(final ConfirmActivity activity) {
        this.activity = activity;
    }

    public static ValueCallback2<ConfirmPresenter> forActivity(final ConfirmActivity activity) {
        return new ConfirmDismissTaskCallback(activity);
    }

    @Override
    public void call(final ConfirmPresenter arg) {
        activity.scrollToSelectedLook(arg);
    }

}
