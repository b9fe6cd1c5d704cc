/*
 * Sizes the child with id crop_layout_top so it fills the space above a region fitted into this
 * layout, and reports that region. On each changed layout, RectFit.fitRectInto fits sourceRect
 * into the full layout rectangle. The top view gets the height left above the fitted region minus
 * bottomMargin, and topRect, lying directly below it, goes to sizeListener.
 */
package com.linecorp.looks.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.linecorp.looks.android.R;

import unnamed.RectFit;
import unnamed.ValueCallback2;

public class CropRootLayout extends RelativeLayout {


    private Rect fitRect = new Rect();

    private Rect topRect = new Rect();

    /**
     * A fixed 1x1 source; nothing in this class changes it.
     */
    private Rect sourceRect = new Rect(0, 0, 1, 1);

    private Rect containerRect = new Rect(0, 0, 1, 1);

    private View topView;

    private ValueCallback2<Rect> sizeListener = null;

    private int bottomMargin;

    public CropRootLayout(Context context) {
        super(context);
        findTopView();
    }

    public CropRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        findTopView();
    }

    public CropRootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        findTopView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The lookup is repeated on attach, when inflated children are present.
        findTopView();
    }

    private void findTopView() {
        topView = findViewById(R.id.crop_layout_top);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Only layouts that change size or position resize the top view, since setting its layout
        // params requests another layout.
        if (changed) {
            layoutTopView(left, top, right, bottom);
        }
    }

    private void layoutTopView(int left, int top, int right, int bottom) {
        final int rootHeight = bottom - top;
        final int rootWidth = right - left;

        containerRect.set(0, 0, rootWidth, rootHeight);
        RectFit.fitRectInto(fitRect, sourceRect, containerRect);

        LayoutParams layoutParams = (LayoutParams) topView.getLayoutParams();

        // For example, height 1000, fitted height 720 and bottomMargin 100 give 180. With
        // bottomMargin 300 the result is -20, so the margin is dropped and 280 is used.
        int unfitHeight = rootHeight - fitRect.height() - bottomMargin;
        int topHeight = 0;

        if (unfitHeight > 0) {
            topHeight = unfitHeight;
            layoutParams.height = unfitHeight;
        } else {
            // not enough room: ignore the bottom margin
            unfitHeight = rootHeight - fitRect.height();
            topHeight = unfitHeight;
            layoutParams.height = unfitHeight;
        }

        topView.setLayoutParams(layoutParams);
        topView.requestLayout();

        // topRect starts where the top view ends and is as tall as the fitted region.
        topRect.set(0, topHeight, rootWidth, topHeight + fitRect.height());

        if (sizeListener != null) {
            sizeListener.call(topRect);
        }
    }

    public void setSizeListener(ValueCallback2<Rect> sizeListener) {
        // Reports the current topRect at once; it is empty until the first changed layout.
        sizeListener.call(topRect);
        this.sizeListener = sizeListener;
    }

    public void setBottomMargin(int bottomMargin) {
        // Takes effect only at the next layout that reports a change.
        this.bottomMargin = bottomMargin;
    }

}
