/*
 * A circular loading spinner. Each frame draws a rotating stroked arc whose sweep follows percent,
 * then asks the invalidator for another frame, so the view keeps redrawing on its own. The start
 * angle advances with elapsed time. smoothPercent can move percent forward with damped speed, and
 * onDraw never lets percent fall while drawing. Becoming visible again resets all animation state.
 */
package com.linecorp.looks.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DelayedInvalidator;
import unnamed.DensityUtil;

public class ProgressLoadingView extends View {

    /**
     * These fields hold the state smoothPercent carries between frames: the last target, when it
     * changed, the gap between changes, the current speed and the last sample time.
     */
    private float targetPercent;
    private float percent = 5.0f;
    private float speed = 0f;
    private long lastTargetChangeTime = 0L;
    private long targetChangeInterval = 0L;
    private long lastSmoothTime = 0L;

    private int arcRadius = 0;
    private int color;
    private Paint paint = new Paint();
    private RectF arcBounds = new RectF();
    private int startTime;
    private DelayedInvalidator invalidator = new DelayedInvalidator(10, this);
    private boolean animating = false;

    public ProgressLoadingView(Context context) {
        super(context);
        init(context);
    }

    public ProgressLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context c) {
        if (null != c) {
            arcRadius = DensityUtil.dipToPxApp(27);

            paint.setStrokeWidth(Math.max(1, Math.round(DensityUtil.dipToPxAppFloat(4f))));
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setShadowLayer(DensityUtil.dipToPxApp(1), 0, 0, 0x35000000);
            color = 0xFFFFFFFF;
            // The shadow layer on a stroked shape is drawn only with software rendering, so the
            // view uses a software layer.
            setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int c = color;
        canvas.save();
        paint.setColor(c);

        // Taking the maximum means a frame never draws less progress than the previous one.
        percent = Math.max(percent, smoothPercent(percent));
        // percent is clamped to [1, 100] and then mapped to degrees. For example, 25 percent gives
        // 90°, and anything below 1 still draws 3.6°.
        float s = Math.min(100f, Math.max(1f, percent)) * 360f / 100.0f;
        // The start angle advances by one degree every 10 ms, a full turn every 3.6 s. startTime
        // is reset to 0, so the angle comes from the clock value itself.
        float st = (SystemClock.elapsedRealtime() - startTime) / 10L % 360L;

        canvas.drawArc(arcBounds, st, s, false, paint);

        canvas.restore();
        invalidator.invalidate();
        super.onDraw(canvas);
    }

    /**
     * When p differs from the stored target, the target becomes p and the time since the previous
     * change is recorded. Until a change gap and a previous sample both exist, the current value
     * is returned and the sample time is stamped.
     */
    private float smoothPercent(float p) {
        long now = SystemClock.elapsedRealtime();
        if (targetPercent != p) {
            if (0L != lastTargetChangeTime) {
                targetChangeInterval = now - lastTargetChangeTime;
            }
            lastTargetChangeTime = now;
            targetPercent = p;
        }

        float percent;
        if (0L == targetChangeInterval || 0L == lastSmoothTime) {
            percent = this.percent;
            lastSmoothTime = now;
        } else {
            final float inertia = 5f;
            final long dt = now - lastSmoothTime;
            if (0L >= dt) {
                percent = this.percent;
            } else {
                // New speed is the average of the old speed and the gap-per-millisecond, capped at
                // 0.1 percent/ms. For example, an old speed of 0.02, a gap of 10 and dt of 100
                // give (0.1 + 0.5) / 10 = 0.06, which advances 6 percent.
                speed = Math.min(0.1f, (speed * inertia + (targetPercent - this.percent) / dt * inertia) / (inertia + 5f));
                percent = this.percent + speed * (now - lastSmoothTime);
                lastSmoothTime = now;
            }
        }
        return percent;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The arc sits in a square of side 2 × arcRadius centred in the view, shifted half a
        // pixel.
        int x = (right - left) / 2;
        int y = (bottom - top) / 2;
        arcBounds.left = x - arcRadius + 0.5f;
        arcBounds.top = y - arcRadius + 0.5f;
        arcBounds.right = x + arcRadius + 0.5f;
        arcBounds.bottom = y + arcRadius + 0.5f;
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void setVisibility(int visibility) {
        // State is reset only on a real change to VISIBLE, so the spinner restarts from 5 percent.
        if (visibility != getVisibility()) {
            if (visibility == View.VISIBLE) {
                percent = 5f;
                targetPercent = 0f;
                lastTargetChangeTime = 0;
                targetChangeInterval = 0;
                speed = 0f;
                lastSmoothTime = 0;
                startTime = 0;
            }
            super.setVisibility(visibility);
        }
    }

    /**
     * Overwrites percent directly. The next onDraw keeps this value unless smoothing raises it.
     */
    public void setPercent(float percent) {
        this.percent = percent;
    }

    public float getPercent() {
        return percent;
    }
}
