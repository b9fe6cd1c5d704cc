/*
 * Adapter that lets a ConfirmActivity receive a ValueCallback2 value: call casts the incoming
 * Object to PartMakeupInfo and forwards it to onPartMakeupSelected, so any other value type fails
 * with ClassCastException.
 */
package com.linecorp.looks.android.activity;

import com.linecorp.looks.android.model.PartMakeupInfo;

import unnamed.ValueCallback2;

final class ConfirmPartMakeupCallback implements ValueCallback2 {

    private final ConfirmActivity confirmActivity;

    private ConfirmPartMakeupCallback(final ConfirmActivity confirmActivity) {
        this.confirmActivity = confirmActivity;
    }

    public static ValueCallback2 of(final ConfirmActivity confirmActivity) {
        return new ConfirmPartMakeupCallback(confirmActivity);
    }

    @Override
    public void call(final Object value) {
        confirmActivity.onPartMakeupSelected((PartMakeupInfo) value);
    }
}
