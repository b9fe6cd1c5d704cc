/*
 * Holds one ConfirmActivity and forwards each received value, cast to ToneInfo, to its
 * onToneSelected.
 */
package com.linecorp.looks.android.activity;

import com.linecorp.looks.android.model.ToneInfo;

import unnamed.ValueCallback2;

final class ToneInfoCallback implements ValueCallback2 {
    private final ConfirmActivity activity;

    private ToneInfoCallback(final ConfirmActivity activity) {
        this.activity = activity;
    }

    public static ValueCallback2 of(final ConfirmActivity activity) {
        return new ToneInfoCallback(activity);
    }

    @Override
    public void call(Object obj) {
        // A value of another type throws ClassCastException, while null reaches onToneSelected.
        this.activity.onToneSelected((ToneInfo)obj);
    }
}
