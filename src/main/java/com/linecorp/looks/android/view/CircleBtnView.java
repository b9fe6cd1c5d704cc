/*
 * Draws a filled, shadowed circle centred in the view, with an optional thin outline on top.
 * onLayout records the view size and derives the radius from the width minus horizontal padding;
 * onDraw paints from those values, and the colour and outline setters change the paints and
 * request a redraw.
 */
package com.linecorp.looks.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.linecorp.looks.android.data.Size;

import unnamed.DensityUtil;

public class CircleBtnView extends View {
    private Size size = new Size(1, 1);

    private Paint fillPaint = new Paint();
    private Paint outlinePaint = new Paint();
    private Paint borderPaint = new Paint();

    private boolean outerLineEnabled = false;
    /**
     * 4 dp converted to pixels once, when the view is created; it becomes the border paint's
     * stroke width.
     */
    private int borderWidth = DensityUtil.dipToPxApp(4);

    private int radius = 1;

    public CircleBtnView(Context context) {
        super(context);
        init();
    }

    public CircleBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleBtnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        // Shadow with blur radius 4 and no offset, in half-transparent black.
        fillPaint.setShadowLayer(4, 0, 0, 0x7F000000);

        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(1);
        outlinePaint.setColor(0xFF262626);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setDither(true);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The centre uses integer halves of the size; for example, 101 x 101 gives (50, 50).
        canvas.drawCircle(size.width / 2, size.height / 2, radius, fillPaint);

        // 외곽 outLine 표시
        if (outerLineEnabled) {
            canvas.drawCircle(size.width / 2, size.height / 2, radius, outlinePaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        size.width = (right - left);
        size.height = (bottom - top);
        // Only the width sets the radius: a width of 100 with 10 px padding on each side gives 50
        // - 10 = 40, and the height is not considered.
        radius = (size.width / 2) - ((getPaddingLeft() + getPaddingRight()) / 2);

        if (changed) invalidateView();
    }

    private void invalidateView() {
        invalidate();
    }

    public void setColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setOuterLine() {
        outerLineEnabled = true;
        invalidate();
    }

    public void setOuterLineColor(int color) {
        // Unlike setColor, this does not invalidate, so the new colour shows at the next redraw.
        outlinePaint.setColor(color);
    }
}
