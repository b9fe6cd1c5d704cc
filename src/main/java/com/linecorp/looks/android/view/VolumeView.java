/*
 * Draws a horizontal level bar: the share volume / maxVolume of the width is solid white and the
 * rest is partly transparent white. onLayout records the bounds used for sizing, and each setter
 * invalidates the view so the next onDraw uses the new value.
 */
package com.linecorp.looks.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class VolumeView extends View {

    private int volume = 0;
    private int maxVolume = 1;
    private Rect bounds = new Rect();
    private Paint paint = new Paint();

    public VolumeView(Context context) {
        super(context);
        init();
    }

    public VolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VolumeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

    }

    @Override
    protected void onDraw(Canvas canvas) {

        paint.setColor(0x66FFFFFF);
        int full = bounds.right - bounds.left;
        // maxVolume starts at 1 and setMaxVolume keeps it at least 1, so the division is always
        // defined; multiplying first keeps integer precision. Example: volume 3, max 10 and width
        // 200 give v = 60.
        int v = volume * full / maxVolume;
        canvas.drawRect(v, 0f, full, bounds.bottom - bounds.top, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawRect(0f, 0f, v, bounds.bottom - bounds.top, paint);

        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setMaxVolume(int max) {
        this.maxVolume = Math.max(1, max);
        invalidate();
    }

    public void setVolume(int volume) {
        this.volume = volume;
        invalidate();
    }
}
