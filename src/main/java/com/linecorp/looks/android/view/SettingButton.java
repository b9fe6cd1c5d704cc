/*
 * An on/off switch drawn as a pill-shaped track with a white thumb. The view's selected state is
 * the switch value. Taps arrive through View's click handling at onClick. A drag past the slop
 * also calls onClick if its direction matches the state. onClick hands a runnable to
 * clickScheduler, which is replaceable through setClickableChecker. That runnable leads to toggle,
 * which flips selection, stamps toggleTime and then calls any listener set through
 * setOnClickListener. For 200 ms after a toggle, onDraw keeps redrawing while blending colours and
 * sliding the thumb.
 */
package com.linecorp.looks.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.linecorp.looks.android.R;

import unnamed.DensityUtil;
import unnamed.ValueCallback2;

public class SettingButton extends View implements View.OnClickListener {
    private View.OnClickListener clickListener;
    /**
     * Layout bounds from onLayout. Only their differences, width and height, are used.
     */
    private int left;
    private int right;
    private int top;
    private int bottom;
    private int endRadius;
    private int onColor;
    private int offColor;
    private long toggleTime;
    private int thumbRadius;
    private int thumbInset;
    private Paint paint = new Paint();
    private Point touchDownPoint = new Point();
    private boolean gestureCancelled = false;
    /**
     * Compared directly with the squared drag distance in pixels.
     */
    private int touchSlopSquared = 0;
    /**
     * Receives each click's runnable and decides whether and when it runs.
     */
    private ValueCallback2<Runnable> clickScheduler;

    public SettingButton(Context context) {
        super(context);
        clickScheduler = RunnableCallerOne.getInstance();
        init(context);
    }

    public SettingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        clickScheduler = RunnableCallerTwo.getInstance();
        init(context);
    }

    public SettingButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        clickScheduler = RunnableCallerThree.getInstance();
        init(context);
    }

    private void init(Context c) {
        thumbRadius = DensityUtil.dipToPx(c, 10);
        thumbInset = DensityUtil.dipToPx(c, 4);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        setClickable(true);
        super.setOnClickListener(this);
        offColor = c.getResources().getColor(R.color.setting_btn_bg);
        onColor = c.getResources().getColor(R.color.setting_btn_active_bg);

        touchSlopSquared = DensityUtil.dipToPxApp(400);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long elapseTime = SystemClock.elapsedRealtime() - toggleTime;
        long switchDuration = 200;
        // Keeps requesting frames until 200 ms have passed since the last toggle.
        if (switchDuration >= elapseTime) {
            invalidate();
        }
        // The elapsed time is capped and, when off, mirrored, so it always moves toward the
        // current state. For example, 50 ms after turning on gives 50 (a quarter of the way on),
        // and 50 ms after turning off gives 150.
        elapseTime = Math.min(switchDuration, elapseTime);
        if (!isSelected()) {
            elapseTime = switchDuration - elapseTime;
        }

        // The weight on the on colour is the animation position, from 0 for off to 1 for on.
        int color = blendColor(onColor, offColor, elapseTime / (float) (switchDuration));
        paint.setColor(color);

        int width = right - left;
        int height = bottom - top;
        // Two end circles of radius height/2 and the rectangle between them form the pill.
        canvas.drawCircle(endRadius, endRadius, endRadius, paint);
        canvas.drawCircle(width - endRadius, endRadius, endRadius, paint);
        canvas.drawRect(endRadius, 0, width - endRadius, height, paint);

        paint.setColor(0xFFFFFFFF);

        // The thumb centre moves from thumbRadius + thumbInset when off, by width − height, to its
        // on position.
        canvas.drawCircle(thumbRadius + thumbInset + (int) (((width - height) * elapseTime) / switchDuration), endRadius, thumbRadius, paint);

        super.onDraw(canvas);
    }

    /**
     * 两种颜色混合成一种颜色，f为前一种所占比例
     */
    static public int blendColor(int argb1, int argb2, float f) {
        float af = ((argb1 >> 24) & 0xFF) * f;
        af += ((argb2 >> 24) & 0xFF) * (1 - f);
        int a = Math.max(0, Math.min(255, (int) af));

        float rf = ((argb1 >> 16) & 0xFF) * f;
        rf += ((argb2 >> 16) & 0xFF) * (1 - f);
        int r = Math.max(0, Math.min(255, (int) rf));

        float gf = ((argb1 >> 8) & 0xFF) * f;
        gf += (0xFF & (argb2 >> 8)) * (1 - f);
        int g = Math.max(0, Math.min(255, (int) gf));

        float bf = (0xFF & argb1) * f;
        bf += (0xFF & argb2) * (1 - f);
        int b = Math.max(0, Math.min(255, (int) bf));

        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The end-cap radius is half the height, so the caps span the full height.
        endRadius = (bottom - top) / 2;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The View-level listener is this view itself, set in init, so outside listeners are
        // stored here and called after each toggle.
        this.clickListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The unmasked action means pointer events from extra fingers fall through to the default
        // handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownPoint.set((int) event.getX(), (int) event.getY());
            gestureCancelled = false;
        } else if (gestureCancelled) {
            return false;
        } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
            final int deltaX = (int) event.getX() - touchDownPoint.x;
            final int deltaY = (int) event.getY() - touchDownPoint.y;
            // A drag beyond the slop counts as a swipe whatever its length. Leftward toggles only
            // when on, rightward only when off, and any other drag just ends the gesture.
            if (touchSlopSquared < deltaX * deltaX + deltaY * deltaY) {
                //视为swipe不管滑动距离。只判断状态和滑动方向是否匹配
                if ((int) event.getX() < touchDownPoint.x && isSelected()) {
                    onClick(this);
                } else if ((int) event.getX() > touchDownPoint.x && !isSelected()) {
                    onClick(this);
                }
                gestureCancelled = true;
                return false;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        // Toggling is deferred to the scheduler, which receives a runnable bound to this view and
        // the clicked view.
        clickScheduler.call(SettingButtonRunnable.create(this, v));
    }

    void toggle(View v) {
        // The time is stamped before selection flips, so the next frame starts the animation from
        // the beginning. The listener sees the new state.
        toggleTime = SystemClock.elapsedRealtime();
        invalidate();
        setSelected(!isSelected());
        if (null != clickListener) {
            clickListener.onClick(v);
        }
    }

    public void setClickableChecker(ValueCallback2<Runnable> pfn) {
        clickScheduler = pfn;
    }
}
