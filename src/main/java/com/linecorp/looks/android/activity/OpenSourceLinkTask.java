package com.linecorp.looks.android.activity;

import android.widget.TextView;

/**
 * Captures a view and its text so that OpenSourceActivity.showLicenseText can apply them later.
 */
final class OpenSourceLinkTask implements Runnable {

    private final TextView view;

    private final String text;

    private OpenSourceLinkTask(final TextView view, final String text) {
        this.view = view;
        this.text = text;
    }

    public static Runnable create(final TextView view, final String text) {
        return new OpenSourceLinkTask(view, text);
    }

    @Override
    public void run() {
        // The view and the text go to showLicenseText in this order.
        OpenSourceActivity.showLicenseText(view, text);
    }

}
