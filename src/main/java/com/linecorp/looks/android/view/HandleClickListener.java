/*
 * Click listener bound to one GestureHandleView that passes each clicked view to that view's
 * onSingleTap; create makes a new listener per handle view.
 */
package com.linecorp.looks.android.view;

import android.view.View;

final class HandleClickListener implements View.OnClickListener {

    private final GestureHandleView handleView;

    private HandleClickListener(GestureHandleView handleView) {
        this.handleView = handleView;
    }

    public static View.OnClickListener create(GestureHandleView handleView) {
        return new HandleClickListener(handleView);
    }

    @Override
    public void onClick(View view) {
        handleView.onSingleTap(view);
    }
}
