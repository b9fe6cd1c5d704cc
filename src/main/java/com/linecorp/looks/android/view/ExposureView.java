/*
 * Draws a vertical slider with a draggable icon and maps taps and vertical drags on it to a value
 * in percent. dispatchTouchEvent sorts each gesture into a tap, a swipe or a press-and-hold. Taps
 * call setPercent and drags call moveToOffset; both end in updateExposure, which flips isExposed,
 * redraws and restarts the opacity cycle. The view rests at alpha 0.5 and jumps to 1 on
 * interaction. Two seconds after the interaction ends, a 2 ms callback loop fades it back to 0.5
 * over 500 ms. interactionCount and pressId are shared tokens that make delayed callbacks from an
 * older interaction or press do nothing.
 */
package com.linecorp.looks.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.linecorp.looks.android.R;

import unnamed.DensityUtil;
import unnamed.ObservableValue;

public class ExposureView extends View {

    /**
     * Slider value: 1 places the icon at the top of the track, 0 at the middle and -1 at the
     * bottom. The touch paths clamp it to [-1, 1], while setPercent stores its argument unchanged.
     */
    public final ObservableValue<Float> percent = new ObservableValue<>(0.0f);
    private float trackX = 0.0f;
    private float trackTop = 0.0f;
    private float trackBottom = 0.0f;
    private float iconX = 0.0f;
    private float iconTopMin = 0.0f;
    private float iconTopMax = 0.0f;
    private int iconPaddingStart = 0;
    private int trackWidth = 0;
    private int trackInset = 0;
    private int swipeRange = 0;
    private int hitHeight = 0;
    private int touchSlop = 0;
    /**
     * Snap zone in percent units, set in onLayout to swipeRange divided by the track length; drag
     * results within plus or minus this value become 0.
     */
    private float tolerance = 0.0f;
    private Drawable indicatorDrawable;
    private Paint trackPaint = new Paint();
    private Paint highlightPaint = new Paint();
    private Paint shadowPaint = new Paint();
    private Paint iconPaint = new Paint();
    /**
     * True while a drag is in progress. It switches the track and icon tint in onDraw and decides
     * which way computeAlpha ramps.
     */
    private boolean isExposed = false;
    /**
     * Value at the first move of the current drag. Every later move is computed from it plus the
     * total offset since touch down, not step by step.
     */
    private float startPercent = 0.0f;
    private long animStartTime = 0L;
    private float animStartValue = 0.0f;
    private long lastInteractionTime = 0L;
    /**
     * Bumped each time updateExposure starts a new interaction. Scheduled hide and fade callbacks
     * carry the count they were made with and stop if it has moved on.
     */
    private int interactionCount = 0;
    private float downX;
    private float downY;
    private boolean inTrackRange;
    private TOUCH_STATE touchState = TOUCH_STATE.CONSUMED;
    /**
     * Incremented on every touch down so the 200 ms press-and-hold callback can tell whether its
     * press is still the current one.
     */
    private int pressId = 0;
    private boolean isVerticalSwipe;
    private TouchListener touchListener;
    private Runnable fadeRunnable;

    public ExposureView(Context context) {
        super(context);

        // Kept as one instance so onDraw posts the same Runnable for each redraw step.
        this.fadeRunnable = this::refresh;

        this.init(context);
    }

    public ExposureView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.fadeRunnable = this::refresh;

        this.init(context);
    }

    public ExposureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.fadeRunnable = this::refresh;

        this.init(context);
    }

    private void init(Context context) {
        this.indicatorDrawable = context.getResources().getDrawable(R.drawable.icon_bright);

        // Each dip size is converted to pixels and rounded to nearest by adding 0.5 before the int
        // cast.
        this.iconPaddingStart = (int) (DensityUtil.dipToPxFloat(context, 13.67f) + 0.5f);
        this.trackWidth = (int) (DensityUtil.dipToPxFloat(context, 1.67f) + 0.5f);
        this.trackInset = (int) (DensityUtil.dipToPxFloat(context, 2) + 0.5f);
        this.swipeRange = (int) (DensityUtil.dipToPxFloat(context, 25) + 0.5f);
        this.hitHeight = (int) (DensityUtil.dipToPxFloat(context, 27) + 0.5f);
        this.touchSlop = (int) (DensityUtil.dipToPxFloat(context, 20) + 0.5f);

        this.trackPaint = new Paint();
        this.trackPaint.setColor(-1);

        this.highlightPaint = new Paint();
        this.highlightPaint.setColor(0x44000000);

        this.shadowPaint = new Paint();
        this.shadowPaint.setColor(0x14000000);

        // Starting alpha is the resting, dimmed state that updateAlphaFade returns to.
        this.setAlpha(0.5f);
        this.setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The ramp value only decides whether to keep redrawing. Until it reaches 1 while exposed,
        // or 0 while not, onDraw reposts refresh after 2 ms, so frames continue for about 200 ms
        // after each switch.
        float alpha = this.computeAlpha(SystemClock.elapsedRealtime());
        if ((0.0f < alpha && !this.isExposed)
                || (1.0f > alpha && this.isExposed)) {
            this.postDelayed(this.fadeRunnable, 2L);
        }

        int col;
        if(isExposed) {
            col = 0xfffde752;
            trackPaint.setColor(col);
            indicatorDrawable.setColorFilter(col, PorterDuff.Mode.MULTIPLY);
            iconPaint.setColorFilter(new LightingColorFilter(col, 0));
        } else {
            trackPaint.setColor(-1);
            indicatorDrawable.clearColorFilter();
            iconPaint.setColorFilter(null);
        }

        // Maps percent linearly onto the icon top; for example, percent 0.5 gives iconTopMin plus
        // a quarter of the range.
        float topStart = this.iconTopMin;
        float topRange = this.iconTopMax - this.iconTopMin;
        float iconTop = topStart + ((-this.percent.get() + 1.0f) / 2.0f) * topRange;

        float right = this.trackX + this.trackWidth;

        // The track is split into a segment above the icon and a segment below it, each kept
        // trackInset away from the icon. A segment is drawn only when it has positive height: a
        // trackWidth-wide bar, then a 2 px band in highlightPaint and another 2 px band in
        // shadowPaint to its right.
        if (this.trackTop < iconTop - this.trackInset) {
            canvas.drawRect(this.trackX
                    , this.trackTop
                    , right
                    , iconTop - this.trackInset
                    , this.trackPaint);
            canvas.drawRect(right
                    , this.trackTop
                    , right + 2.0f
                    , iconTop - this.trackInset
                    , this.highlightPaint);
            canvas.drawRect(right + 2.0f
                    , this.trackTop
                    , right + 4.0f
                    , iconTop - this.trackInset
                    , this.shadowPaint);
        }

        // The lower segment starts trackInset below the icon's bottom edge.
        if (iconTop + this.indicatorDrawable.getIntrinsicHeight() + this.trackInset < this.trackBottom) {
            canvas.drawRect(this.trackX
                    , iconTop + this.indicatorDrawable.getIntrinsicHeight() + this.trackInset
                    , right
                    , this.trackBottom
                    , this.trackPaint);
            canvas.drawRect(right
                    , iconTop + this.indicatorDrawable.getIntrinsicHeight() + this.trackInset
                    , right + 2.0f
                    , this.trackBottom
                    , this.highlightPaint);
            canvas.drawRect(right + 2.0f
                    , iconTop + this.indicatorDrawable.getIntrinsicHeight() + this.trackInset
                    , right + 4.0f
                    , this.trackBottom
                    , this.shadowPaint);
        }

        // Bounds are rounded to the nearest pixel, and the icon keeps its intrinsic size.
        this.indicatorDrawable.setBounds((int)(this.iconX + 0.5f)
                , (int)(iconTop + 0.5f)
                , (int)(this.iconX + this.indicatorDrawable.getIntrinsicWidth() + 0.5f)
                , (int)(iconTop + this.indicatorDrawable.getIntrinsicHeight() + 0.5f));

        this.indicatorDrawable.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width fits the icon's intrinsic width within the parent's spec; height takes the spec
        // size as is, whatever its mode.
        this.setMeasuredDimension(this.resolveSize(this.indicatorDrawable.getIntrinsicWidth(), widthMeasureSpec)
                , View.MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Horizontal centre of the track and icon, iconPaddingStart in from the right edge, in
        // view-local coordinates.
        int centerX = right - this.iconPaddingStart - left;

        this.trackX = (float)(centerX - this.trackWidth / 2);
        // The track spans the middle half of the view height, and iconTopMin and iconTopMax let
        // the icon's centre sit on either track end. For a height of 800 px the track runs from
        // 200 to 600, and tolerance is swipeRange / 400.
        this.trackTop = (float)((bottom - top) / 4);
        this.trackBottom = (float)((bottom - top) * 3 / 4);
        this.iconX = (float)(centerX - this.indicatorDrawable.getIntrinsicWidth() / 2);
        this.iconTopMin = this.trackTop - (float)(this.indicatorDrawable.getIntrinsicHeight() / 2);
        this.iconTopMax = this.trackBottom - (float)(this.indicatorDrawable.getIntrinsicHeight() / 2);

        this.tolerance = (float)this.swipeRange / (this.trackBottom - this.trackTop);
    }

    /**
     * Called after each tap or drag step, with demand true to hold the exposed state and false to
     * end it. Starting from not exposed, it opens a new interaction: it bumps interactionCount,
     * which voids pending hide and fade callbacks, and sets alpha straight to 1. A change of state
     * restarts the 200 ms ramp from its current value and posts one refresh for its end. Ending
     * not exposed schedules the fade two seconds later.
     */
    private void updateExposure(boolean demand) {
        if (!this.isExposed) {
            this.interactionCount++;
            this.lastInteractionTime = 0L;
            this.setAlpha(1.0F);
        }

        long curTime = SystemClock.elapsedRealtime();
        if (this.isExposed != demand) {
            this.animStartValue = this.computeAlpha(curTime);
            this.animStartTime = curTime;
            this.isExposed = demand;
            this.postDelayed(this::refresh, 200L);
        }

        if(!this.isExposed) {
            this.scheduleHide(this.interactionCount);
        }

        this.invalidate();
    }

    void refresh() {
        this.invalidate();
    }

    /**
     * Linear 200 ms ramp from animStartValue, going up to 1 when exposed and down to 0 otherwise,
     * clamped. For example, starting at 0.4 while exposed, it returns 0.9 after 100 ms.
     */
    private float computeAlpha(long curTime) {
        return this.isExposed ? Math.min(1.0F, this.animStartValue + (float)(curTime - this.animStartTime) / 200.0F) : Math.max(0.0F, this.animStartValue - (float)(curTime - this.animStartTime) / 200.0F);
    }

    private void scheduleHide(int count) {
        this.postDelayed(() -> this.markInteraction(count), 2000L);
    }

    /**
     * Runs 2 s after an interaction ends. Only if no new interaction began meanwhile does it stamp
     * the fade start time and start the 2 ms fade loop.
     */
    void markInteraction(int count) {
        if (this.interactionCount == count) {
            this.lastInteractionTime = SystemClock.elapsedRealtime();
            this.scheduleAlphaUpdate(count);
        }

    }

    private void scheduleAlphaUpdate(int count) {
        this.postDelayed(() -> this.updateAlphaFade(count), 2L);
    }

    // Fades the view from full alpha down to half over 500 ms
    void updateAlphaFade(int count) {
        long fadeTime = 500L;
        // Each step sets alpha to 1 - 0.5 * elapsed / 500, so 250 ms in gives 0.75, and reposts
        // itself until 500 ms have passed. It then settles at 0.5 and clears the start time; a
        // newer interactionCount stops the loop.
        if (this.interactionCount == count) {
            long curTime = SystemClock.elapsedRealtime() - this.lastInteractionTime;
            if (curTime >= 500L) {
                this.lastInteractionTime = 0L;
            } else {
                this.scheduleAlphaUpdate(count);
                fadeTime = curTime;
            }

            this.setAlpha(1.0F - 0.5F * (float)fadeTime / 500.0F);
        }

    }

    private float getMovingFirstPercent() {
        return this.percent.get();
    }

    private float computeMovePercent(float movingFirstPercent, int moveOffsetPx) {

        // Two percent units span the track, so a pixel offset is scaled by 2 / track length and
        // subtracted, because screen y grows downward. With a 400 px track, dragging up 40 px
        // (offset -40) from 0 gives 0.2. Dragging up 20 px gives 0.1, which snaps to 0 when
        // tolerance is 0.125. The snap applies to the result, so a drag that lands near the middle
        // from any start also snaps.
        float offsetPercent = movingFirstPercent - (float) (2 * moveOffsetPx) / (this.trackBottom - this.trackTop);

        // offsets within the tolerance snap to zero
        float resultPercent = -this.tolerance <= offsetPercent && offsetPercent <= this.tolerance ? 0.0F : offsetPercent;

        return Math.max(-1.0F, Math.min(1.0F, resultPercent));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // The listener hears about every touch event before any handling.
        if (this.touchListener != null) {
            this.touchListener.onTouchStart();
        }

        try {
            int eventAction = motionEvent.getAction();
            float offsetX;
            float offsetY;
            float swipeThreshold;
            if (eventAction == MotionEvent.ACTION_DOWN) {
                if (!this.onTouchDown(motionEvent)) {
                    return false;
                }
            } else if (1 != eventAction && 3 != eventAction) {
                if (2 == eventAction && TOUCH_STATE.CLICKING == this.touchState) {
                    offsetX = motionEvent.getX() - this.downX;
                    offsetY = motionEvent.getY() - this.downY;
                    offsetX = Math.abs(offsetX);
                    float absOffsetY = Math.abs(offsetY);
                    swipeThreshold = (float)(this.touchSlop * this.touchSlop);
                    // A tap turns into a swipe only after moving at least touchSlop, and only
                    // along a clear axis. Vertical needs |dy| above 1.5 times |dx|; horizontal
                    // needs |dx| above 1.5 times |dy|. With a 20 px slop, dx 10 and dy 20 become a
                    // vertical swipe, while dx 15 and dy 15 stay a tap.
                    if (swipeThreshold <= offsetX * offsetX + offsetY * offsetY
                            && (3.0F * offsetX < 2.0F * absOffsetY
                            || 2.0F * offsetX > 3.0F * absOffsetY)) {
                        this.touchState = TOUCH_STATE.SWIPING;
                        this.isVerticalSwipe = offsetX < absOffsetY;
                    }

                } else {
                    if (2 == eventAction && TOUCH_STATE.SWIPING == this.touchState) {
                        offsetX = motionEvent.getX() - this.downX;
                        offsetY = motionEvent.getY() - this.downY;
                        // Horizontal swipes are tracked as state but move nothing. Only vertical
                        // ones drive the slider, with the offset rounded to the nearest pixel.
                        if (this.isVerticalSwipe) {
                            float eventY = offsetY + 0.5F;
                            this.moveToOffset(true, (int)eventY);
                        }
                    }
                }
            } else {
                if (1 == eventAction) {
                    if (TOUCH_STATE.CLICKING == this.touchState) {
                        // A tap sets the value from where the finger lifted: 1 - 2 * (y -
                        // trackTop) / track length, clamped. So trackTop gives 1, the track middle
                        // 0 and trackBottom -1. The range check uses the down position, not this
                        // one.
                        if (this.inTrackRange) {
                            this.setPercent(Math.min(1.0F, Math.max(-1.0F, -((motionEvent.getY() - this.trackTop) / (this.trackBottom - this.trackTop)) * 2.0F + 1.0F)));
                        }
                    } else if (TOUCH_STATE.SWIPING == this.touchState && this.isVerticalSwipe) {
                        // The final drag step passes false, so the exposed state ends and the fade
                        // is scheduled.
                        this.moveToOffset(false, (int)(motionEvent.getY() - this.downY + 0.5F));
                    }
                } else if (TOUCH_STATE.SWIPING == this.touchState && this.isVerticalSwipe) {
                    // A cancelled vertical drag keeps its last value and only ends the exposed
                    // state.
                    this.updateExposure(false);
                }

                // Any up or cancel leaves the gesture consumed, so later moves are ignored until
                // the next down.
                this.touchState = TOUCH_STATE.CONSUMED;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // True is returned even after a caught exception, so the view keeps receiving the rest of
        // the gesture.
        return true;
    }

    private boolean onTouchDown(MotionEvent motionEvent) {
        this.downX = motionEvent.getX();
        this.downY = motionEvent.getY();
        // The down position counts as on the track when its rounded y falls in [trackTop,
        // trackBottom).
        this.inTrackRange = this.trackTop <= downY + 0.5F && this.trackBottom > this.downY + 0.5F;
        this.touchState = TOUCH_STATE.CLICKING;
        ++this.pressId;
        int pendingPressId = this.pressId;
        boolean pendingInTrackRange = this.inTrackRange;
        // Press-and-hold: if the same press is still a tap on the track after 200 ms,
        // onPendingSwipe turns it into a vertical drag.
        this.postDelayed(() -> this.onPendingSwipe(pendingPressId, pendingInTrackRange), 200L);
        return true;
    }

    void onPendingSwipe(int pendingPressId, boolean isInTrackRange) {
        // Any of these makes the call a no-op: a later press, a swipe that already started, a
        // lift, or a start outside the track. Offset 0 anchors the drag at the down position and
        // sets the exposed state.
        if (this.pressId == pendingPressId
                && TOUCH_STATE.CLICKING == this.touchState
                && isInTrackRange){
            this.touchState = TOUCH_STATE.SWIPING;
            this.isVerticalSwipe = true;
            this.moveToOffset(true, 0);
        }
    }

    /**
     * Raising and then dropping the exposed state brings the view to full alpha and schedules the
     * usual fade, the same feedback as a finished drag.
     */
    public void setPercent(float exposurePercent) {
        this.percent.setValue(exposurePercent);
        this.updateExposure(true);
        this.updateExposure(false);
    }

    public void moveToOffset(boolean isUpdate, int swipeOffsetPixels) {
        float movePercent;
        // On the first move of a drag isExposed is still false, so the current value is captured
        // as startPercent. Later moves reuse it, so the offset is always measured from touch down.
        if (this.isExposed) {
            movePercent = this.computeMovePercent(this.startPercent, swipeOffsetPixels);
            this.percent.setValue(movePercent);
        } else {
            this.startPercent = this.getMovingFirstPercent();
            movePercent = this.computeMovePercent(this.startPercent, swipeOffsetPixels);
            this.percent.setValue(movePercent);
        }

        this.updateExposure(isUpdate);
    }

    public void setViewTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    private enum TOUCH_STATE {
        CLICKING,
        SWIPING,
        CONSUMED
    }

    public interface TouchListener {
        void onTouchStart();
    }
}
