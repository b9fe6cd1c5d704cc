/*
 * Each LookInfo received is passed unchanged to onLookSelected on the ConfirmActivity bound by
 * forActivity.
 */
package com.linecorp.looks.android.activity;

import com.linecorp.looks.android.model.LookInfo;

import unnamed.ValueCallback2;

/**
 * Adapts ConfirmActivity's look selection handler to a ValueCallback2 of LookInfo.
 */
final class ConfirmLookSelectCallback implements ValueCallback2<LookInfo> {

    /**
     * Final and set once by forActivity; the callback keeps this activity reachable for as long as
     * the callback itself is reachable.
     */
    private final ConfirmActivity activity;

    private ConfirmLookSelectCallback(final ConfirmActivity activity) {
        this.activity = activity;
    }

    public static ValueCallback2<LookInfo> forActivity(final ConfirmActivity activity) {
        return new ConfirmLookSelectCallback(activity);
    }

    @Override
    public void call(final LookInfo arg) {
        activity.onLookSelected(arg);
    }

}
