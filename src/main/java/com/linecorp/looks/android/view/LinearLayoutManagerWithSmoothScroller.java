/*
 * Changes RecyclerView's smooth scroll so that the target item's start lands offset pixels from
 * the list's start edge. With animation off, it jumps there at once through
 * scrollToPositionWithOffset instead.
 */
package com.linecorp.looks.android.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

/**
 * Scrolls smoothly so that the target item ends up offset pixels from the start, or jumps there
 * when animation is off.
 */
public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {
    private int offset = 0;
    private boolean animated = true;

    public LinearLayoutManagerWithSmoothScroller(Context context) {
        super(context);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * This has the same effect as setOffset; both write the one offset field.
     */
    public void setScrollOffset(int offset) {
        this.offset = offset;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        if (!animated) {
            scrollToPositionWithOffset(position, offset);
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Returns the distance that moves the view's start to boxStart plus offset,
                // ignoring the end edges and the snap preference. For boxStart 0, offset 24 and
                // viewStart 300, it returns -276.
                return boxStart + offset - viewStart;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
