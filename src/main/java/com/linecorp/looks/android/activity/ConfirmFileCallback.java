/*
 * Forwards each File it receives to onSaveResult on the ConfirmActivity bound by forActivity; the
 * activity is fixed at creation, and the File comes from the caller.
 */
package com.linecorp.looks.android.activity;

import java.io.File;

import unnamed.ValueCallback2;

final class ConfirmFileCallback implements ValueCallback2<File> {

    private final ConfirmActivity activity;

    private ConfirmFileCallback(final ConfirmActivity activity) {
        this.activity = activity;
    }

    public static ValueCallback2<File> forActivity(final ConfirmActivity activity) {
        return new ConfirmFileCallback(activity);
    }

    @Override
    public void call(final File arg) {
        activity.onSaveResult(arg);
    }

}
