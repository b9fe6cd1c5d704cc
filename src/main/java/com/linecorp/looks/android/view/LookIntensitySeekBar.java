/*
 * A horizontal slider View for a look's intensity. It draws a filled wedge from the left end to
 * the thumb, then a tapered track from the thumb to the right end, then the thumb itself. The
 * shared state is progressFraction, which runs from 0 to 1. setProgress writes it from an integer
 * on a 0..max scale, and touch input writes it through updateThumb. Every listener call reports
 * the fraction as (int) (progressFraction * max). Width, height and trackLength stay zero until
 * onSizeChanged runs, so before layout both touches and drawing do nothing.
 */
package com.linecorp.looks.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.DensityUtil;

/**
 * Look效果强度调节seekbar
 *
 */
public class LookIntensitySeekBar extends View {
    /**
     * Fraction of the track that is filled, in [0, 1]. The default 0.3 shows 30 of the default max
     * of 100 until setProgress is called.
     */
    private float progressFraction = 0.3f;
    private float centerY;
    /**
     * Left edge of the thumb in pixels from the view's left edge. onDraw recomputes it from
     * progressFraction on every frame.
     */
    private float thumbX;
    private float touchDownX;
    private float lastTouchX;

    private Paint progressPaint;
    private Paint trackPaint;
    private Paint thumbPaint;
    private Drawable thumbDrawable;
    /**
     * Distance the thumb's left edge can travel, which is width minus twice the radius. For
     * example, a width of 240 and a radius of 20 give 200.
     */
    private float trackLength;
    private int height; //View的高
    private int width; //View的宽
    private int max = 100;
    /**
     * Movement threshold in raw pixels, not scaled by density.
     */
    private int touchSlop = 5;
    /**
     * Serves as the thumb radius and also as the inset of both track ends from the view edges.
     */
    private int radius;
    private ProgressListener listener;

    public LookIntensitySeekBar(Context context) {
        super(context);
        init();
    }

    public LookIntensitySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LookIntensitySeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        progressPaint = new Paint();
        progressPaint.setColor(Color.parseColor("#000000"));
        progressPaint.setStrokeWidth(1f);
        progressPaint.setAntiAlias(true);

        trackPaint = new Paint();
        trackPaint.setColor(Color.parseColor("#66ffffff"));
        trackPaint.setStrokeWidth(1f);
        trackPaint.setAntiAlias(true);

        thumbPaint = new Paint();
        thumbPaint.setColor(Color.parseColor("#000000"));
        radius = 20;
    }

    /**
     * 设置progressFraction，注意progress为外观上的进度值，需要转换为真实百分比progressFraction
     *
     * @param progress 对外展示的进度值
     */
    public void setProgress(int progress) {
        // Values outside 0..max are ignored and the fraction is left unchanged. For example, with
        // max 100, a progress of 45 stores 0.45. postInvalidate lets this be called off the UI
        // thread.
        if (progress >= 0 && progress <= max) {
            progressFraction = progress * 1.0f / (max);
            postInvalidate();
        }
    }

    /**
     * Does not rescale the current fraction. It only changes how later setProgress calls and
     * listener values map to the fraction.
     */
    public void setMax(int max) {
        this.max = max;
    }

    public void setIProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * trackLength is derived from radius only in onSizeChanged, so a new radius affects the track
     * length only after the next size change.
     */
    public void setThumbRadius(int r) {
        this.radius = r;
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
    }

    public void setProgressBackgroundColor(int color) {
        trackPaint.setColor(color);
    }

    public void setProgressLineHeight(int height) {
        trackPaint.setStrokeWidth(height);
        progressPaint.setStrokeWidth(height);
    }

    public void setThumbDrawableResource(int res) {
        thumbDrawable = ContextCompat.getDrawable(getContext(), res);
    }

    /**
     * Turns a touch x into the thumb's left edge by subtracting the radius, clamps it to [0,
     * trackLength], and stores the ratio. For example, with radius 20 and trackLength 200, a touch
     * at 120 gives 100 and a fraction of 0.5. A touch at 5 clamps to 0.
     */
    private void updateThumb(float touchX) {
        if (width <= 0 || height <= 0) {
            return;
        }
        // This local shadows the thumbX field. The field is set only in onDraw.
        float thumbX = touchX - radius;
        if (thumbX < 0) { //触点在轨道起点之前
            thumbX = 0;
        }
        if (thumbX > trackLength) { //触点超出轨道终点
            thumbX = trackLength;
        }
        progressFraction = thumbX / trackLength;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // A press jumps the thumb to the finger. The listener then gets a start call and a
            // changed call, both with the same value.
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                lastTouchX = touchDownX;
                updateThumb(touchDownX);
                if (listener != null) {
                    // The cast truncates, so a fraction of 0.456 with max 100 reports 45.
                    listener.onProgressStart((int) (progressFraction * max));
                    listener.onProgressChanged((int) (progressFraction * max));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                // The thumb follows only once the finger has moved more than touchSlop pixels from
                // the last applied position. Smaller jitter is ignored, so the thumb can lag the
                // finger by up to that distance.
                if (Math.abs((x - lastTouchX)) > touchSlop) {
                    updateThumb(x);
                    lastTouchX = x;
                    if (listener != null) {
                        listener.onProgressChanged((int) (progressFraction * max));
                    }
                }
                break;
            // Release and cancel both report the final value as the end of the drag.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onProgressEnd((int) (progressFraction * max));
                }
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Derived sizes are recomputed only when the size actually changes.
        if (w != oldw || h != oldh) {
            width = w;
            height = h;
            trackLength = width - radius - radius;
            // centerY is truncated to a whole pixel so the shapes sit on a pixel row.
            centerY = (int) (height / 2f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (height <= 0 || width <= 0) {
            return;
        }

        thumbX = (int) (trackLength * progressFraction);

        canvas.save();

        float r = radius;
        // The filled part is a quadrilateral. It is 1 dp tall at the left end and 7 dp × fraction
        // tall at the thumb, so it thickens as the value rises. At 0.5 it spans ±1.75 dp at the
        // thumb.
        Path progressPath = new Path();
        progressPath.moveTo(r, centerY - DensityUtil.dipToPxFloat(getContext(), 0.5f));
        progressPath.lineTo(r, centerY + DensityUtil.dipToPxFloat(getContext(), 0.5f));
        progressPath.lineTo(thumbX + r, centerY + DensityUtil.dipToPxFloat(getContext(), 3.5f) * progressFraction);
        progressPath.lineTo(thumbX + r, centerY - DensityUtil.dipToPxFloat(getContext(), 3.5f) * progressFraction);
        progressPath.close();
        canvas.drawPath(progressPath, progressPaint);

        // The track starts at the wedge's thumb-side edge and widens to the full ±3.5 dp at the
        // right end, so the two shapes join without a gap.
        Path trackPath = new Path();
        trackPath.moveTo(thumbX + r, centerY + DensityUtil.dipToPxFloat(getContext(), 3.5f) * progressFraction);
        trackPath.lineTo(thumbX + r, centerY - DensityUtil.dipToPxFloat(getContext(), 3.5f) * progressFraction);
        trackPath.lineTo(width - r, centerY - DensityUtil.dipToPxFloat(getContext(), 3.5f));
        trackPath.lineTo(width - r, centerY + DensityUtil.dipToPxFloat(getContext(), 3.5f));
        trackPath.close();
        canvas.drawPath(trackPath, trackPaint);

        // A custom drawable fills a square of side 2r starting at thumbX. Without one, a circle is
        // drawn centred at the same point.
        if (thumbDrawable != null) {
            thumbDrawable.setBounds((int) thumbX, (int) (centerY - r), (int) (thumbX + r + r), (int) (centerY + r));
            thumbDrawable.draw(canvas);
        } else {
            canvas.drawCircle(thumbX + r, centerY, r, thumbPaint);
        }

        canvas.restore();
    }

    /**
     * Both overrides report the thumb radius as extra padding to anything that reads padding.
     * onDraw uses the radius directly.
     */
    @Override
    public int getPaddingLeft() {
        return super.getPaddingLeft() + radius;
    }

    @Override
    public int getPaddingRight() {
        return super.getPaddingRight() + radius;
    }

    /**
     * Receives integer progress in 0..max. Start fires only on press, and end fires on release or
     * cancel.
     */
    public interface ProgressListener {
        void onProgressStart(int progress);

        void onProgressChanged(int progress);

        void onProgressEnd(int progress);
    }
}
