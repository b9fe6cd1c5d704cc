/*
 * A TextureView measured the same way as FixRatioSurfaceView but with a LayoutMeasurer built from
 * 270 and 480; the measurer's size is fed back as exact width and height specs.
 */
package com.linecorp.looks.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import com.linecorp.looks.android.data.Size;

import unnamed.LayoutMeasurer;

public class FixRatioTextureView extends TextureView {

    /**
     * Initialised at declaration, so all three constructors measure alike.
     */
    private final LayoutMeasurer aspectRatio = new LayoutMeasurer(270, 480);

    public FixRatioTextureView(Context context) {
        super(context);
    }

    public FixRatioTextureView(Context context,
                               AttributeSet attrs) {
        super(context, attrs);
    }

    public FixRatioTextureView(Context context,
                               AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final Size measure = this.aspectRatio.measure(this, widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(measure.width, MeasureSpec.EXACTLY)
                , MeasureSpec.makeMeasureSpec(measure.height, MeasureSpec.EXACTLY));
    }
}
