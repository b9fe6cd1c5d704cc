/*
 * Click listener that passes the clicked view to onConfirmDeleteClicked on the captured
 * MyCategoryActivity; create returns a new instance that keeps a final reference to that activity.
 */
package com.linecorp.looks.android.activity;

import android.view.View;

final class MyCategoryRefreshListener implements View.OnClickListener {

    private final MyCategoryActivity activity;

    private MyCategoryRefreshListener(final MyCategoryActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(final MyCategoryActivity activity) {
        return new MyCategoryRefreshListener(activity);
    }

    @Override
    public void onClick(final View v) {
        activity.onConfirmDeleteClicked(v);
    }

}
