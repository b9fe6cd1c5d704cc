/*
 * A LinearLayout that builds a row of equal indicator views and marks one of them as selected.
 * Size, margin and background come from styled attributes read once in the constructor.
 * setIndicatorsCount rebuilds the children, and setIndicatorSelectedIndex updates their selected
 * state.
 */
package com.linecorp.looks.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.linecorp.looks.android.R;

public class IndicatorLayout extends LinearLayout {

    private int indicatorResId;
    private int indicatorSize;
    private int indicatorMargin;

    public IndicatorLayout(Context context) {
        this(context, null);
    }

    public IndicatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }

    public void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Attributes are read by styleable index: 0 is a background resource (-1 when absent), 1
        // is the square size and 2 the horizontal margin, both in pixels.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndicatorLayout, defStyle, 0);

        if (a != null) {
            indicatorResId = a.getResourceId(0, -1);
            indicatorSize = a.getDimensionPixelSize(1, 0);
            indicatorMargin = a.getDimensionPixelSize(2, 0);

            a.recycle();
        }
    }

    public void setIndicatorsCount(int count) {
        // A count of zero or less leaves the current children in place; any other count replaces
        // them all.
        if (count > 0) {
            removeAllViews();

            for (int i = 0; i < count; i++) {
                View v = new View(getContext());

                if (indicatorResId != -1) {
                    v.setBackgroundResource(indicatorResId);
                }

                // Each indicator is an indicatorSize square with indicatorMargin on both sides, so
                // neighbours end up two margins apart.
                LinearLayout.LayoutParams indicatorDotParams = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
                indicatorDotParams.setMargins(indicatorMargin, 0, indicatorMargin, 0);
                this.addView(v, indicatorDotParams);
            }
        }
    }

    public void setIndicatorSelectedIndex(int selectedIndex) {
        // An index outside the children is ignored. A valid one leaves exactly that child selected
        // and clears the rest.
        if (selectedIndex >= 0 && selectedIndex < this.getChildCount()) {
            int count = this.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = this.getChildAt(i);

                if (i == selectedIndex) {
                    v.setSelected(true);
                } else {
                    v.setSelected(false);
                }
            }
        }
    }
}
