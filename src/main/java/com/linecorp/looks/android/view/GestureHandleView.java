/*
 * Turns raw touches into higher-level gestures and reports them to one optional GestureListener:
 * press, tap, long press, horizontal or vertical swipe, two-finger pinch and horizontal fling.
 * onTouchEvent moves gestureState between CLICK, LONG_CLICK, SWIPE, PINTCH_ZOOM and CANCELED.
 * setGestureState fires the end callbacks when leaving a long press or a pinch. Delayed callbacks
 * check pressId so that a timeout from an earlier press does nothing. The longPressed and flinging
 * flags let the click listener suppress a tap after either.
 */
package com.linecorp.looks.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import unnamed.DensityUtil;
import unnamed.GestureType;
import unnamed.ObservableValue2;

public class GestureHandleView extends View {

    private int downX = 0;
    private int downY = 0;
    private int secondX = 0;
    private int secondY = 0;
    private int pressId = 0;
    private boolean swipeEnabled = true;
    private boolean scaleEnabled = true;
    private GestureType gestureState = GestureType.CANCELED;
    /**
     * System long-press timeout, read once when the view is created.
     */
    private int longPressTimeout = ViewConfiguration.getLongPressTimeout();
    private ObservableValue2<GestureListener> listenerHolder = new ObservableValue2<>();
    private boolean longPressed;
    private boolean flinging;
    private boolean isVerticalSwipe = false;
    private int touchSlop;
    private int touchSlopSquared;
    private float pixelsPerDensity = 0.0F;
    private VelocityTracker velocityTracker = null;

    public GestureHandleView(Context context) {
        super(context);
        this.init(context);
    }

    public GestureHandleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public GestureHandleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    private void init(Context context) {
        this.touchSlop = DensityUtil.dipToPx(context, 12);
        // Squared once so the slop test compares squared distances without a square root.
        this.touchSlopSquared = this.touchSlop * this.touchSlop;
        // Pixels-to-dp factor, 160 divided by the screen density; at 480 dpi it is 1/3.
        this.pixelsPerDensity = 160.0F / (float)context.getResources().getDisplayMetrics().densityDpi;
        // Taps are delivered through the click listener rather than from onTouchEvent.
        this.setOnClickListener(this::onSingleTap);
        this.setLongClickable(true);
    }

    void onSingleTap(View view) {
        if (!this.longPressed && !this.flinging) {
            this.listenerHolder.ifPresent(GestureListener::onTap);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs View's own handling first, which is what produces the click that reaches
        // onSingleTap.
        super.onTouchEvent(event);
        int action = event.getAction();
        int eventX = (int)event.getX();
        int eventY = (int)event.getY();
        boolean handled = true;

        // The tracker is created lazily and recycled on up or cancel, so each gesture gets a fresh
        // one.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(event);
        // 손가락 눌림
        if (action == MotionEvent.ACTION_DOWN) {
            ++this.pressId;
            this.downX = eventX;
            this.downY = eventY;
            this.longPressed = false;
            this.flinging = false;

            this.setGestureState(GestureType.CLICK);
            int longPressId = this.pressId;
            // The long-press check captures this press's id, so any later down makes it stale.
            this.postDelayed(() -> this.onLongPressTimeout(longPressId), (long)this.longPressTimeout);
            this.notifyPress();
        }
        // 핸들 Drag
        else if (2 == action) {
            if (GestureType.CLICK == this.gestureState
                    || GestureType.LONG_CLICK == this.gestureState) {

                // Moving at least touchSlop from the down point, even after a long press, turns
                // the gesture into a swipe. The dominant axis at that moment fixes isVerticalSwipe
                // for the rest of the gesture, and swipeEnabled is re-armed.
                if (this.touchSlopSquared <= ((eventX - this.downX)
                        * (eventX - this.downX)
                        + (eventY - this.downY)
                        * (eventY - this.downY))) {

                    this.swipeEnabled = true;
                    this.setGestureState(GestureType.SWIPE);
                    this.isVerticalSwipe = Math.abs(eventX - downX) < Math.abs(eventY - downY);
                    this.handleSwipe(eventX - this.downX, eventY - this.downY);
                }
            } else if (GestureType.SWIPE == this.gestureState) {
                this.handleSwipe(eventX - this.downX, eventY - this.downY);

            } else if (GestureType.PINTCH_ZOOM == this.gestureState) {
                this.handlePinch(event);
            }
        }
        else if (1 != action
                && 3 != action) {
            // Masked codes 5 and 6 are MotionEvent's pointer down and pointer up. A second finger
            // switches to pinch from any state, and when it is pointer index 1 its position
            // becomes the pinch baseline.
            if (5 == (action & 0xff)) {
                this.setGestureState(GestureType.PINTCH_ZOOM);
                this.scaleEnabled = true;
                if (1 == event.getActionIndex()) {
                    this.secondX = (int)event.getX(1);
                    this.secondY = (int)event.getY(1);
                }
            }
            // 핀치핑거가 떨어질 때
            else if (6 == (action & 0xff)) {
                // Lifting either pinch finger ends the gesture, and remaining moves are ignored
                // until the next down.
                this.setGestureState(GestureType.CANCELED);
            }
        // 손가락 떼기
        } else {
            this.setGestureState(GestureType.CANCELED);
        }

        if(1 == action) {
            // Velocity is in pixels per second, capped at the system maximum fling speed. A
            // release at 800 px/s or faster to the left or right counts as a fling.
            this.velocityTracker.computeCurrentVelocity(1000, ViewConfiguration.get(this.getContext()).getScaledMaximumFlingVelocity());
            float velocityX = this.velocityTracker.getXVelocity();

            if(velocityX <= -800.0F) {
                this.listenerHolder.ifPresent(GestureListener::onFlingLeft);
                this.flinging = true;
            } else if(velocityX >= 800.0F) {
                this.listenerHolder.ifPresent(GestureListener::onFlingRight);
                this.flinging = true;
            }

            if(this.flinging) {
                // flinging stays set for 100 ms, so onSingleTap skips the click that follows this
                // release.
                this.postDelayed(this::clearFlingFlag, 100L);
            }
        }

        if(1 == action || 3 == action) {
            this.velocityTracker.clear();
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }

        return handled;
    }

    void onLongPressTimeout(int longPressedId) {
        // Acts only if no newer press started and the finger has neither moved past the slop nor
        // lifted.
        if (longPressedId == pressId && GestureType.CLICK == gestureState) {
            longPressed = true;
            setGestureState(GestureType.LONG_CLICK);
            notifyLongPressStart();
        }

    }

    void clearFlingFlag() {
        this.flinging = false;
    }

    private void handlePinch(MotionEvent motionEvent) {
        // The baseline is the distance between the first finger's down point and the second
        // finger's down point; the current distance is between pointers 0 and 1. The difference is
        // converted to dp, so 300 px growing to 420 px at 480 dpi gives 40.
        int firstX = this.downX;
        int firstY = this.downY;
        int secondX = this.secondX;
        int secondY = this.secondY;
        float maxDistance = (float)Math.sqrt((firstX - secondX) * (firstX - secondX) + (firstY - secondY) * (firstY - secondY));
        int x1 = (int)motionEvent.getX();
        int y1 = (int)motionEvent.getY();
        int x2 = (int)motionEvent.getX(1);
        int y2 = (int)motionEvent.getY(1);
        float curDistance = (float)Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));

        float distance = curDistance - maxDistance;
        distance *= this.pixelsPerDensity;
        final float scaledDistance = distance;
        this.listenerHolder.ifPresent(listener -> this.notifyScale(scaledDistance, listener));
        // scaleEnabled is true only for the first pinch update after the second finger lands,
        // which the listener receives as isFirst.
        this.scaleEnabled = false;
    }

    void notifyScale(float distance, GestureListener listener) {
        listener.onPinchZoom(distance, this.scaleEnabled);
    }

    private void notifyPinchEnd() {
        this.listenerHolder.ifPresent(GestureListener::onPinchZoomEnd);
    }

    private void notifyPress() {
        this.listenerHolder.ifPresent(GestureListener::onPress);
    }

    private void setGestureState(GestureType gestureType) {
        // Setting the current state again does nothing, and only leaving a long press or a pinch
        // fires an end callback.
        if (this.gestureState != gestureType) {
            if (GestureType.LONG_CLICK == this.gestureState) {
                this.notifyLongPressEnd();
            } else if (GestureType.PINTCH_ZOOM == this.gestureState) {
                this.notifyPinchEnd();
            }

            this.gestureState = gestureType;
        }

    }

    private void handleSwipe(int offsetX, int offsetY) {
        // Horizontal swipes report the distance as a positive number in the matching direction.
        // Once a vertical swipe reports, or a horizontal one is back at offsetX 0, swipeEnabled
        // goes false, and no left or right callbacks follow until the next swipe begins.
        if (offsetX > 0 && !isVerticalSwipe) {
            if(this.swipeEnabled) {
                this.listenerHolder.ifPresent(listener -> listener.onSwipeRight(offsetX));
            }
        } else if (offsetX < 0 && !isVerticalSwipe) {
            if(this.swipeEnabled) {
                this.listenerHolder.ifPresent(listener -> listener.onSwipeLeft(-offsetX));
            }
        } else {
            swipeEnabled = false;
        }

        // onSwipe gets the raw offsets from the down point on every swipe step, whatever the
        // direction.
        this.listenerHolder.ifPresent(listener -> listener.onSwipe(offsetX, offsetY));
    }

    private void notifyLongPressStart() {
        this.listenerHolder.ifPresent(GestureListener::onLongPressStart);
    }

    private void notifyLongPressEnd() {
        this.listenerHolder.ifPresent(GestureListener::onLongPressEnd);
    }

    public void setListener(GestureListener handleListener) {
        this.listenerHolder.setValue(handleListener);
    }

    public boolean isGestureActive() {
        // Any state but CANCELED counts as active, including a plain press.
        return this.gestureState != GestureType.CANCELED;
    }

    public interface GestureListener {

        void onPinchZoom(float distance, boolean isFirst);

        void onPress();
        void onSwipeRight(int distance);
        void onLongPressStart();
        void onLongPressEnd();

        void onPinchZoomEnd();
        void onSwipe(int offsetX, int offsetY);
        void onSwipeLeft(int distance);
        void onTap();

        void onFlingLeft();
        void onFlingRight();
    }
}
