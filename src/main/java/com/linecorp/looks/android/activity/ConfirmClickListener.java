/*
 * Click listener that hands the clicked view to onCloseClick on the bound ConfirmActivity; create
 * builds a new listener for each call, and that listener keeps a final reference to its activity.
 */
package com.linecorp.looks.android.activity;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {

    private final ConfirmActivity activity;

    private ConfirmClickListener(final ConfirmActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(final ConfirmActivity activity) {
        return new ConfirmClickListener(activity);
    }

    @Override
    public void onClick(final View v) {
        activity.onCloseClick(v);
    }

}
