/*
 * Click listener that hands the clicked view to onCancelDeleteClicked on the bound
 * MyCategoryActivity; create builds a new listener per call, each holding its activity.
 */
package com.linecorp.looks.android.activity;

import android.view.View;

final class MyCategoryClickListener implements View.OnClickListener {

    private final MyCategoryActivity activity;

    private MyCategoryClickListener(final MyCategoryActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(final MyCategoryActivity activity) {
        return new MyCategoryClickListener(activity);
    }

    @Override
    public void onClick(final View v) {
        activity.onCancelDeleteClicked(v);
    }

}
