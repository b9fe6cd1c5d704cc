/*
 * Draws a horizontal seek bar with a line track and a circle or drawable thumb, driven by touch.
 * Progress is held as a fraction from 0 to 1. Touch X is mapped onto trackLength, which is the
 * width minus one thumb radius at each end, and listeners get (int)(max * fraction). onSizeChanged
 * supplies the sizes, so touches and drawing before it are ignored.
 */
package com.linecorp.looks.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomSeekBar extends View {
    private int max = 100;
    /**
     * A fraction of the track, not a count out of max; it starts at 0.3.
     */
    private float progress = 0.3f;

    private Paint progressPaint;
    private Paint trackPaint;
    private Paint thumbPaint;

    private Drawable thumbDrawable;

    private int width;
    private int height;

    /**
     * Horizontal pixels a drag must move past the last applied point before progress updates.
     */
    private int moveThreshold = 5;

    private int radius;
    private float trackLength;
    private float thumbX;
    private float centerY;

    private float downX;
    private float lastX;

    private SeekBarListener progressListener;

    public CustomSeekBar(Context context) {
        super(context);
        init();
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        progressPaint = new Paint();
        progressPaint.setColor(Color.parseColor("#000000"));
        progressPaint.setStrokeWidth(5);

        trackPaint = new Paint();
        trackPaint.setColor(Color.parseColor("#66ffffff"));
        trackPaint.setStrokeWidth(5);

        thumbPaint = new Paint();
        thumbPaint.setColor(Color.parseColor("#000000"));
        radius = 20;
    }

    public void setProgress(int progress) {
        // Out-of-range values are ignored. For example, 50 with max 100 stores 0.5.
        if (progress < 0 || progress > max) {
            return;
        }
        this.progress = progress * 1.0f / max;
        // postInvalidate lets this be called off the UI thread.
        postInvalidate();
    }


    public void setMax(int max) {
        // The stored fraction is kept, so reported values scale: 0.5 reports 100 once max is 200.
        this.max = max;
    }

    public void setIProgressListener(SeekBarListener listener) {
        this.progressListener = listener;
    }

    public void setThumbRadius(int radius) {
        // trackLength is recomputed only in onSizeChanged, so a new radius set after sizing is not
        // reflected there until the size changes.
        this.radius = radius;
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
    }

    public void setProgressBackgroundColor(int color) {
        trackPaint.setColor(color);
    }

    public void setProgressLineHeight(int lineHeight) {
        trackPaint.setStrokeWidth(lineHeight);
        progressPaint.setStrokeWidth(lineHeight);
    }

    public void setThumbDrawableResource(int resId) {
        thumbDrawable = ContextCompat.getDrawable(getContext(), resId);
    }
    private void updateProgress(float pos) {
        if (width <= 0 || height <= 0) {
            return;
        }

        // Shifting by radius lines the touch up with the thumb center. For example, width 240 and
        // radius 20 give trackLength 200, so a touch at 120 gives 0.5 and a touch at 5 clamps to
        // 0.
        float thumbPos = pos - radius;

        if (thumbPos < 0) {
            thumbPos = 0;
        }

        if (thumbPos > trackLength) {
            thumbPos = trackLength;
        }

        progress = thumbPos / trackLength;

        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                lastX = downX;

                updateProgress(downX);

                if (progressListener != null) {
                    progressListener.onStartTracking((int) (max * progress));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float thisX = event.getX();
                float moveX = Math.abs(thisX - lastX);
                // Compared with the last applied X, not the down point, so slow drags advance in
                // steps of more than 5 px.
                if (moveX > moveThreshold) {
                    updateProgress(thisX);
                    lastX = thisX;

                    if (progressListener != null) {
                        progressListener.onProgressChanged((int) (max * progress));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            // Release or cancel only reports the final value; the thumb stays where the last
            // update put it.
            case MotionEvent.ACTION_CANCEL:

                if (progressListener != null) {
                    progressListener.onStopTracking((int) (max * progress));
                }
                break;
        }

        // Returning true keeps the later events of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (w != oldw || h != oldh) {
            width = w;
            height = h;
            trackLength = width - radius - radius;
            centerY = (int)(height / 2.0f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (height <= 0 || width <= 0) {
            return;
        }

        // The thumb's left edge is truncated to whole pixels. The filled line runs to the thumb
        // center, and the track runs from there to the right end.
        thumbX = (int)(trackLength * this.progress);

        canvas.save();
        canvas.drawLine(radius, centerY, thumbX + radius, centerY, progressPaint);
        canvas.drawLine(thumbX + radius, centerY, width - radius, centerY, trackPaint);

        if (thumbDrawable != null) {
            // The drawable gets a square of side 2 * radius centered on the thumb.
            thumbDrawable.setBounds((int)thumbX,
                                    (int)(centerY - radius),
                                    (int)(thumbX + radius + radius),
                                    (int)(centerY + radius));
            thumbDrawable.draw(canvas);
        } else {
            canvas.drawCircle(thumbX + radius, centerY, radius, thumbPaint);
        }

        canvas.restore();
    }


    public interface  SeekBarListener {
        void onStartTracking(int progress);
        void onProgressChanged(int progress);
        void onStopTracking(int progress);
    }
}
