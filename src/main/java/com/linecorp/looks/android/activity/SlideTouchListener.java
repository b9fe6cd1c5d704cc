/*
 * Touch listener that passes the captured GestureDetectorCompat, the view and the event to the
 * static SlideTooltipActivity.handleRootTouch. It returns that method's result, and under
 * Android's touch rules true consumes the event.
 */
package com.linecorp.looks.android.activity;

import android.support.v4.view.GestureDetectorCompat;
import android.view.MotionEvent;
import android.view.View;

final class SlideTouchListener implements View.OnTouchListener {

    private final GestureDetectorCompat detector;

    private SlideTouchListener(final GestureDetectorCompat detector) {
        this.detector = detector;
    }

    public static View.OnTouchListener create(final GestureDetectorCompat detector) {
        return new SlideTouchListener(detector);
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        return SlideTooltipActivity.handleRootTouch(detector, v, event);
    }

}
