/*
 * A ring around the record button that shows elapsed recording time. In continuous mode the ring
 * fills over 20 s. In segmented mode, chosen by updateFromInfo, it is five arcs, each filling over
 * 4 s, and earlier segments draw as complete. setRecodingBeginTime starts a run with a segment
 * index. While running, onDraw posts progressUpdater 5 ms later to draw the next frame, until the
 * current ring or segment reaches 100 percent. A begin time of 0, or setRecording(false), returns
 * the ring to idle.
 */
package com.linecorp.looks.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.model.LookInfo;

import unnamed.DensityUtil;
import unnamed.LookManager;

/**
 * 录制、拍照按钮原型
 * 外圈为进度条，显示当前剩余录制时间
 */
public class RecordingProgressBtn extends View {
    private Paint progressPaint;
    private Paint trackPaint; //外圈非进度部分
    private long recordingBeginTime = 0;
    private int recodingSequenceIdx;
    private int strokeWidth = 0;
    private RectF arcBounds;
    private boolean segmented;
    /**
     * The runnable onDraw posts to schedule the next frame. Each constructor creates it through a
     * different factory, always passing this view.
     */
    private final Runnable progressUpdater;

    public RecordingProgressBtn(Context context) {
        super(context);
        progressPaint = new Paint();
        trackPaint = new Paint();
        arcBounds = new RectF();

        progressUpdater = RecordingProgressInvalidateRunnable.create(this);
        recodingSequenceIdx = 0;
        init(context);
    }

    public RecordingProgressBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint = new Paint();
        trackPaint = new Paint();
        arcBounds = new RectF();

        progressUpdater = RecordingProgressInvalidateSecondRunnable.create(this);
        recodingSequenceIdx = 0;
        init(context);
    }

    public RecordingProgressBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressPaint = new Paint();
        trackPaint = new Paint();
        arcBounds = new RectF();

        progressUpdater = RecordingProgressInvalidateThirdRunnable.create(this);
        recodingSequenceIdx = 0;
        init(context);
    }

    private void init(Context c) {
        strokeWidth = DensityUtil.dipToPx(c, 3);
        progressPaint.setColor(0xFFFF3333);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setDither(true);
        progressPaint.setAntiAlias(true);

        trackPaint.setColor(0xFFFFFFFF);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setDither(true);
        trackPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float percent;
        if (0 != recordingBeginTime) {
            // Duration in milliseconds for the current ring or the current segment.
            int duration = segmented ? 4000 : 20000;
            // Elapsed time capped at duration. Example: 10 s into 20 s gives 50 percent.
            long elapsed = Math.min(SystemClock.elapsedRealtime() - recordingBeginTime, duration);
            // A begin time later than now gives negative elapsed time, which clamps to 0 percent.
            percent = Math.max(0f, Math.min(100f, (float)(elapsed * 100) / (float)duration));
        } else {
            percent = 0f;
        }

        if (segmented) {
            // Canvas angles run clockwise from 3 o'clock, so 270° is the top. Five segments of 67°
            // plus 5° gaps cover exactly 360°, starting just right of the top.
            float angle = 272.5f;
            final float progressAngle = 67f;
            final float gapAngle = 5f;
            for (int i = 0; i < 5; i++) {
                // The active segment fills clockwise by p and shows the rest as track. For
                // example, 50 percent gives p = 33.5°. Zero-length arcs are skipped.
                if (i == recodingSequenceIdx) {
                    float p = progressAngle * percent / 100;
                    if (progressAngle != p) {
                        canvas.drawArc(arcBounds, angle + p, progressAngle - p, false, trackPaint);
                    }
                    if (0 != p) {
                        canvas.drawArc(arcBounds, angle, p, false, progressPaint);
                    }
                } else {
                    // Segments before the active index draw fully filled. Segments after it draw
                    // as empty track.
                    if (i < recodingSequenceIdx) {
                        canvas.drawArc(arcBounds, angle, progressAngle, false, progressPaint);
                    } else {
                        canvas.drawArc(arcBounds, angle, progressAngle, false, trackPaint);
                    }
                }
                // Advances to the next segment's start, wrapped into [0, 360).
                angle = (gapAngle + angle + progressAngle) % 360;
            }
        } else {
            // The fill starts at the top and runs clockwise. For example, 25 percent fills 90° and
            // leaves 270° of track after it.
            float angle = 360f * percent / 100;
            canvas.drawArc(arcBounds, 270 + angle, 360 - angle, false, trackPaint); //未完成部分
            canvas.drawArc(arcBounds, 270, angle, false, progressPaint); //已完成部分
        }
        // Redraws stop when idle or once elapsed time reaches the cap, which yields exactly 100.
        if (0 != recordingBeginTime && 100 != percent) {
            postDelayed(progressUpdater, 5L);
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Insetting by half the stroke keeps the whole stroke inside the view.
        int halfStrokeWidth = strokeWidth / 2;
        arcBounds.set(halfStrokeWidth, halfStrokeWidth, right - left - halfStrokeWidth, bottom - top - halfStrokeWidth);
    }

    /**
     * 设置Look录制起始时间
     */
    public void setRecodingBeginTime(long recordingBeginTime, LookInfo info, int seqIdx) {
        this.recordingBeginTime = recordingBeginTime;
        // When idle, the segment index is forced to 0, so seqIdx is used only while recording.
        if (0 == recordingBeginTime) {
            this.recodingSequenceIdx = 0;
        } else {
            this.recodingSequenceIdx = seqIdx;
        }
        invalidate();
    }

    public void updateFromInfo(LookInfo info) {
        // Only visible infos change the mode.
        if (info.isVisible) {
            segmented = LookManager.isCityLook(info);
            invalidate();
        }
    }

    /**
     * Only false has an effect. Recording starts through setRecodingBeginTime.
     */
    public void setRecording(boolean is) {
        if (!is) {
            recordingBeginTime = 0;
            recodingSequenceIdx = 0;
            invalidate();
        }
    }

    /**
     * Highlighting changes only the track colour. The filled part keeps its colour.
     */
    public void setHighlighted(boolean highlight) {
        final Context c = getContext();
        if (null != c) {
            if (highlight) {
                trackPaint.setColor(ContextCompat.getColor(c, R.color.liveBtnProgressBackground));
            } else {
                trackPaint.setColor(ContextCompat.getColor(c, R.color.colorWhite));
            }
            invalidate();
        }
    }
}
