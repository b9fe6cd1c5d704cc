/*
 * A SurfaceView whose onMeasure replaces the parent's constraints with the size computed by a
 * LayoutMeasurer built with 3 and 4, passed back as exact specs.
 */
package com.linecorp.looks.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.linecorp.looks.android.data.Size;

import unnamed.LayoutMeasurer;

public class FixRatioSurfaceView extends SurfaceView {

    private final LayoutMeasurer aspectRatio;

    public FixRatioSurfaceView(Context context) {
        super(context);

        this.aspectRatio = new LayoutMeasurer(3, 4);
    }

    public FixRatioSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.aspectRatio = new LayoutMeasurer(3, 4);
    }

    public FixRatioSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.aspectRatio = new LayoutMeasurer(3, 4);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both dimensions become EXACTLY, so SurfaceView's own measuring keeps the computed size
        // instead of resolving the parent's specs again.
        final Size measure = this.aspectRatio.measure(this, widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(measure.width, MeasureSpec.EXACTLY)
                , MeasureSpec.makeMeasureSpec(measure.height, MeasureSpec.EXACTLY));
    }
}
