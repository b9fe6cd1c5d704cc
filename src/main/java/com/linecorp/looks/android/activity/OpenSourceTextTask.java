/*
 * Runnable that asks the captured OpenSourceActivity to run loadLicenseText on the captured
 * TextView; both are fixed at create, and nothing runs until run is called.
 */
package com.linecorp.looks.android.activity;

import android.widget.TextView;

final class OpenSourceTextTask implements Runnable {

    private final OpenSourceActivity activity;

    private final TextView view;

    private OpenSourceTextTask(final OpenSourceActivity activity, final TextView view) {
        this.activity = activity;
        this.view = view;
    }

    public static Runnable create(final OpenSourceActivity activity, final TextView view) {
        return new OpenSourceTextTask(activity, view);
    }

    @Override
    public void run() {
        activity.loadLicenseText(view);
    }

}
