/*
 * Draws a filled, semi-transparent black triangle with its apex at the top centre and its base
 * along the bottom edge, scaled to the view's current size.
 */
package com.linecorp.looks.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class TriangleView extends View{

    public TriangleView(Context context){
        super(context);
    }

    public TriangleView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public TriangleView(Context context, AttributeSet attrs, int defstyle){
        super(context, attrs, defstyle);
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The paint and path are rebuilt on every draw, so size changes take effect without any
        // layout hook.
        Paint largePaint = new Paint();
        largePaint.setAntiAlias(true);
        largePaint.setColor(Color.parseColor("#8c000000"));
        largePaint.setStyle(Paint.Style.FILL);
        Path pathLarge = new Path();
        pathLarge.moveTo(width/2f, 0);
        pathLarge.lineTo(0, height);
        pathLarge.lineTo(width, height);
        pathLarge.close();
        canvas.drawPath(pathLarge, largePaint);
    }

}
