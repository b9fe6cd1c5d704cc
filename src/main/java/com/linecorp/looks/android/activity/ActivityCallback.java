/*
 * Adapts ValueCallback2 to one ConfirmActivity fixed at creation. Each call casts the received
 * value to ConfirmActivity and passes it to that activity's finishActivity.
 */
package com.linecorp.looks.android.activity;

import unnamed.ValueCallback2;

final class ActivityCallback implements ValueCallback2 {
    private final ConfirmActivity activity;

    private ActivityCallback(final ConfirmActivity activity) {
        this.activity = activity;
    }

    public static ValueCallback2 of(final ConfirmActivity activity) {
        return new ActivityCallback(activity);
    }

    @Override
    public void call(final Object obj) {
        // A value of another type throws ClassCastException, while null passes the cast unchanged.
        this.activity.finishActivity((ConfirmActivity) obj);
    }
}
