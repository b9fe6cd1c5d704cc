/*
 * Draws face boxes as 10 px stroked rectangles over a view whose size comes from a LayoutMeasurer
 * built with 3 and 4. Two independent sources feed it. setFaceInfo stores an array of optional
 * rectangles drawn in normalPaint. setULsFaceInfo hands a detection result through
 * DelayedRunner.post to setFaceData, whose faces are drawn as squares in highlightPaint. Each
 * setter invalidates, so the next onDraw shows the latest of both.
 */
package com.linecorp.looks.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.linecorp.looks.android.data.Size;
import com.linecorp.looks.android.task.uls.FaceDetectionTask;

import unnamed.ConfiguredSource;
import unnamed.LayoutMeasurer;
import unnamed.ObservableValue2;
import unnamed.DelayedRunner;

public class FaceDebugView extends View {

    private FaceDetectionTask.DetectionResult faceData;

    private final LayoutMeasurer aspectRatio = new LayoutMeasurer(3, 4);
    /**
     * Empty until setFaceInfo is first called, and onDraw draws nothing from either source before
     * that.
     */
    private final ObservableValue2<ConfiguredSource<RectF>[]> faceInfoHolder = new ObservableValue2<>();
    /**
     * Number of leading array entries to draw; it must not exceed the array length.
     */
    private int faceCount = 0;

    private Paint normalPaint = new Paint();
    private Paint highlightPaint = new Paint();

    private Rect tempRect = new Rect();

    private Size layoutSize = new Size(1, 1);

    public FaceDebugView(Context context) {
        super(context);
        this.init();
    }

    public FaceDebugView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public FaceDebugView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    private void init() {
        this.normalPaint.setStrokeWidth(10.0F);
        this.normalPaint.setStyle(Paint.Style.STROKE);
        this.normalPaint.setColor(-1442840321);

        this.highlightPaint.setStrokeWidth(10.0F);
        this.highlightPaint.setStyle(Paint.Style.STROKE);
        this.highlightPaint.setColor(-1442775296);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.faceInfoHolder.ifPresent(faces -> this.drawFaces(canvas, faces));
    }

    void drawFaces(Canvas canvas, ConfiguredSource<RectF>[] faceDefaultSource) {
        // Entries left empty in the array are skipped.
        for (int i = 0; i < this.faceCount; i++) {
            faceDefaultSource[i].ifPresent(rectF -> this.drawRect(canvas, rectF));
        }
        if (this.faceData != null) {
            for (int i = 0; i < this.faceData.faces.length; i++) {
                final FaceDetectionTask.FaceData faceInfo = this.faceData.faces[i];
                // Each face becomes a square centred on translation with side scale, truncated to
                // int. For example, translation (100, 200) and scale 50 give left 75, top 175,
                // right 125, bottom 225.
                this.tempRect.set((int) (faceInfo.translation[0] - faceInfo.scale / 2.0F), (int) (faceInfo.translation[1] - faceInfo.scale / 2.0F),
                        (int) (faceInfo.translation[0] + faceInfo.scale / 2.0F), (int) (faceInfo.translation[1] + faceInfo.scale / 2.0F));
                canvas.drawRect(this.tempRect, highlightPaint);
            }
        }
    }

    void drawRect(Canvas canvas, RectF rectF) {
        canvas.drawRect(rectF, normalPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final Size measure = this.aspectRatio.measure(this, widthMeasureSpec, heightMeasureSpec);
        // The measured width and height are passed back as EXACTLY specs, so the superclass
        // records that size unchanged.
        super.onMeasure(MeasureSpec.makeMeasureSpec(measure.width, MeasureSpec.EXACTLY)
                , MeasureSpec.makeMeasureSpec(measure.height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.layoutSize.width = right - left;
        this.layoutSize.height = bottom - top;
    }

    public void setFaceInfo(ConfiguredSource<RectF>[] faceDefaultSource, int faceCount) {
        this.faceCount = faceCount;
        this.faceInfoHolder.setValue(faceDefaultSource);
        this.invalidate();
    }

    public void setULsFaceInfo(FaceDetectionTask.DetectionResult faceData) {
        // The result is applied later through DelayedRunner rather than on the calling path.
        DelayedRunner.post(() -> this.setFaceData(faceData));
    }

    void setFaceData(FaceDetectionTask.DetectionResult faceData) {
        this.faceData = faceData;
        this.invalidate();
    }
}
