/*
 * Click listener that passes the clicked view to showNextTooltip on the bound
 * SlideTooltipActivity; create builds a new listener for each call, holding that activity.
 */
package com.linecorp.looks.android.activity;

import android.view.View;

final class SlideCloseClickListener implements View.OnClickListener {

    private final SlideTooltipActivity activity;

    private SlideCloseClickListener(final SlideTooltipActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(final SlideTooltipActivity activity) {
        return new SlideCloseClickListener(activity);
    }

    @Override
    public void onClick(final View v) {
        activity.showNextTooltip(v);
    }

}
