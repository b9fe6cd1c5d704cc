/*
 * Draws a circular image with optional rings, overlays and a background. setBitmap stores the
 * source image and renders it once into a view-sized bitmap masked to the circle of contentRect.
 * onLayout recomputes contentRect and innerRect from the view size and outerCircleWidth,
 * re-renders that bitmap and rebuilds both overlay bitmaps. The ring and flag setters only store
 * state and invalidate, and onDraw then layers everything from the cached bitmaps and paints in a
 * fixed order.
 */
package com.linecorp.looks.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DensityUtil;
import unnamed.RectFit;

public class CircleImageView extends View {
    /**
     * Last layout rectangle in parent coordinates. Only its width and height are used, to size the
     * cached bitmaps and contentRect.
     */
    private final Rect bounds = new Rect();
    /**
     * Area in local coordinates, inset by outerCircleWidth on every side. The image, overlays,
     * brand ring and dimming circles are all placed from it.
     */
    private final Rect contentRect = new Rect();
    /**
     * contentRect inset again by outerCircleWidth. It is recomputed only in onLayout and centers
     * and sizes the inner ring.
     */
    private final Rect innerRect = new Rect();
    private Bitmap bitmap = null;
    private int gradientHeight;
    private Bitmap gradientBitmap = null;
    private Bitmap downloadingBitmap = null;
    private Paint bitmapPaint = new Paint();
    private Paint gradientPaint = new Paint();
    private Paint innerCirclePaint = null;
    private Paint outerCirclePaint = null;
    private float innerCircleWidth;
    private float outerCircleWidth;
    private boolean selected;
    private boolean downloadable = false;
    private boolean downloading = false;
    private boolean drawBackground = false;
    private boolean brand = false;

    /**
     * Unmasked image from the last setBitmap call, kept so onLayout can re-render it at the new
     * size.
     */
    private Bitmap sourceBitmap = null;

    private Paint selectedPaint = new Paint();
    private Paint backgroundPaint = new Paint();

    private Paint brandPaint = null;
    private Paint downloadingPaint = new Paint();
    private int strokeWidth;
    public CircleImageView(Context context) {
        super(context);
        init(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Height in pixels of the dark band that the downloadable overlay fades in along the
        // bottom of the circle.
        gradientHeight = DensityUtil.dipToPx(context, 19);
        bitmapPaint.setDither(true);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);

        gradientPaint.setDither(true);
        gradientPaint.setAntiAlias(true);
        gradientPaint.setFilterBitmap(true);

        selectedPaint.setDither(true);
        selectedPaint.setAntiAlias(true);
        selectedPaint.setFilterBitmap(true);
        selectedPaint.setColor(0x80000000);

        backgroundPaint.setDither(true);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setFilterBitmap(true);
        backgroundPaint.setColor(0xffffffff);

        // A one-dp stroke for the brand ring, also used to pull that ring's radius inward.
        strokeWidth = DensityUtil.dipToPx(context, 1);
        brandPaint = new Paint();
        brandPaint.setColor(0x1a262626);
        brandPaint.setStrokeWidth(strokeWidth);
        brandPaint.setStyle(Paint.Style.STROKE);
        brandPaint.setDither(true);
        brandPaint.setAntiAlias(true);

        downloadingPaint.setDither(true);
        downloadingPaint.setAntiAlias(true);
        downloadingPaint.setFilterBitmap(true);
        downloadingPaint.setColor(0x80000000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawBackground) {
            // The radius (width + outerCircleWidth) / 2 reaches the view edge. For a 100 px view
            // with outerCircleWidth 4, contentRect spans 4 to 96 (width 92), so the radius is 48
            // and a 4 px stroke centered there covers 46 to 50.
            canvas.drawCircle(contentRect.centerX(), contentRect.centerY(), (contentRect.width() + outerCircleWidth) / 2,
                    backgroundPaint);
        }
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, contentRect, contentRect, bitmapPaint);
        }
        if (gradientBitmap != null && downloadable) {
            canvas.drawBitmap(gradientBitmap, contentRect, contentRect, bitmapPaint);
        }
        // downloadingBitmap only gates this step and is not drawn itself; the dim comes from a
        // filled circle in downloadingPaint.
        if (downloadingBitmap != null && downloading) {
            canvas.drawCircle(contentRect.centerX(), contentRect.centerY(), (contentRect.width() + outerCircleWidth) / 2,
                    downloadingPaint);
        }
        if (innerCirclePaint != null) {
            // Subtracting the stroke width keeps the whole inner stroke inside innerRect, plus
            // half a pixel. For example, width 84 and stroke 2 give a radius of 41.5.
            canvas.drawCircle(innerRect.centerX(), innerRect.centerY(),
                    (innerRect.width() - innerCircleWidth) / 2 + 0.5f, innerCirclePaint);
        }
        if (outerCirclePaint != null) {
            canvas.drawCircle(contentRect.centerX(), contentRect.centerY(),
                    (contentRect.width() + outerCircleWidth) / 2, outerCirclePaint);
        }
        if (brand) {
            // Subtracting strokeWidth keeps the brand stroke just inside contentRect instead of
            // straddling its edge.
            canvas.drawCircle(contentRect.centerX(), contentRect.centerY(), (contentRect.width() - strokeWidth) / 2.0f, brandPaint);
        }
        if (selected) {
            canvas.drawCircle(contentRect.centerX(), contentRect.centerY(), (contentRect.width() + outerCircleWidth) / 2,
                    selectedPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        bounds.set(left, top, right, bottom);
        // contentRect must be updated first, because setBitmap and both overlay builders draw into
        // it and size their bitmaps from bounds.
        updateContentRect();
        // Re-renders the stored source at the new size; a null source just clears the cached
        // image.
        setBitmap(sourceBitmap);
        createDownloadableOverlay();
        createDownloadingOverlay();
        innerRect.set(contentRect.left + (int) (outerCircleWidth + 0.5f),
                contentRect.top + (int) (outerCircleWidth + 0.5f),
                (int) (contentRect.right - outerCircleWidth + 0.5f),
                (int) (contentRect.bottom - outerCircleWidth + 0.5f));
    }

    private void createDownloadableOverlay() {
        // Math.max(1, ...) keeps Bitmap.createBitmap from getting a zero size before the view has
        // been laid out, while bounds is still empty.
        gradientBitmap = Bitmap.createBitmap(Math.max(1, bounds.width()), Math.max(1, bounds.height()), Bitmap.Config.ARGB_8888);
        Canvas found = new Canvas(gradientBitmap);
        Paint paintEllipse = new Paint();
        Rect rect = contentRect;
        RectF rectF = new RectF(rect);
        paintEllipse.setAntiAlias(true);
        paintEllipse.setDither(true);
        paintEllipse.setFilterBitmap(true);

        // The opaque grey oval acts as the mask for the following SRC_IN draw.
        found.drawARGB(0x00, 0, 0, 0);
        paintEllipse.setColor(0xff888888);
        found.drawOval(rectF, paintEllipse);

        // SRC_IN keeps the gradient only where the oval is already opaque. The mode stays set on
        // gradientPaint for later draws.
        gradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // A vertical gradient from transparent to translucent black across the last gradientHeight
        // pixels of the circle.
        Shader shader = new LinearGradient(0, rect.bottom - gradientHeight, 0, rect.bottom, Color.parseColor("#00000000"),
                Color.parseColor("#66000000"), Shader.TileMode.MIRROR);
        gradientPaint.setShader(shader);

        // Extends one pixel past the sides and bottom so the antialiased oval edges are covered
        // too.
        found.drawRect(rect.left - 1, rect.bottom - gradientHeight, rect.right + 1, rect.bottom + 1, gradientPaint);
        // CLEAR erases the grey oval above the band, leaving only the bottom gradient.
        paintEllipse.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        found.drawRect(rect.left, rect.top, rect.right, rect.bottom - gradientHeight, paintEllipse);
    }

    private void createDownloadingOverlay() {
        downloadingBitmap = Bitmap.createBitmap(Math.max(1, bounds.width()), Math.max(1, bounds.height()), Bitmap.Config.ARGB_8888);
        Canvas found = new Canvas(downloadingBitmap);
        Paint paintEllipse = new Paint();
        RectF rectF = new RectF(contentRect);
        paintEllipse.setAntiAlias(true);
        paintEllipse.setDither(true);
        paintEllipse.setFilterBitmap(true);

        found.drawARGB(0x00, 0, 0, 0);
        paintEllipse.setColor(0xff888888);
        found.drawOval(rectF, paintEllipse);

        paintEllipse.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        gradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // gradientPaint still carries the SRC_IN mode and the linear gradient from
        // createDownloadableOverlay, which onLayout runs first, so this rect paints that gradient
        // within the oval.
        found.drawRect(contentRect, gradientPaint);
    }

    private void updateContentRect() {
        // Each edge is rounded by adding 0.5 before the int cast; for example, outerCircleWidth
        // 2.6 gives an inset of 3.
        contentRect.set(
                (int) (outerCircleWidth + 0.5f + 0.0f),
                (int) (outerCircleWidth + 0.5f) + 0,
                (int) (bounds.right - bounds.left - outerCircleWidth + 0.5f - 0.0f),
                (int) (bounds.bottom - bounds.top - outerCircleWidth + 0.5f - 0.0f));
        invalidate();
    }

    /**
     * Builds a view-sized bitmap with the source clipped to the oval of contentRect. Before
     * layout, bounds is empty, so a 1x1 bitmap results and is replaced at the next onLayout.
     */
    public void setBitmap(final Bitmap bitmap) {
        // Stored even when null, so later layouts keep the same image or its absence.
        sourceBitmap = bitmap;
        invalidate();
        if (bitmap == null) {
            this.bitmap = null;
        } else {
            this.bitmap = Bitmap.createBitmap(Math.max(1, bounds.width()), Math.max(1, bounds.height()), Bitmap.Config.ARGB_8888);

            Canvas found = new Canvas(this.bitmap);
            Paint paintEllipse = new Paint();
            RectF rectF = new RectF(contentRect);
            paintEllipse.setAntiAlias(true);
            paintEllipse.setDither(true);
            paintEllipse.setFilterBitmap(true);

            found.drawARGB(0x00, 0, 0, 0);
            paintEllipse.setColor(0xff888888);
            found.drawOval(rectF, paintEllipse);

            // draw the source bitmap only inside the oval
            paintEllipse.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // The source region is whatever RectFit.fitRect returns for a unit square against the
            // source's full size, scaled into contentRect.
            found.drawBitmap(bitmap, RectFit.fitRect(new Rect(0, 0, 1, 1), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight())), contentRect, paintEllipse);

        }
    }

    /**
     * Only the paint and width change here. innerRect keeps its place, since it depends on
     * outerCircleWidth alone.
     */
    public void setInnerCircle(int color, float circleWidth) {
        innerCircleWidth = circleWidth;
        if (innerCirclePaint == null) {
            innerCirclePaint = new Paint();
        }
        innerCirclePaint.setColor(color);
        innerCirclePaint.setStrokeWidth(circleWidth);
        innerCirclePaint.setStyle(Paint.Style.STROKE);
        innerCirclePaint.setDither(true);
        innerCirclePaint.setAntiAlias(true);
        invalidate();
    }

    public void setOuterCircle(int color, float circleWidth) {
        // contentRect is redone at once, but innerRect, the masked image and the overlays keep the
        // old inset until the next onLayout.
        outerCircleWidth = circleWidth;
        if (outerCirclePaint == null) {
            outerCirclePaint = new Paint();
        }
        outerCirclePaint.setColor(color);
        outerCirclePaint.setStrokeWidth(circleWidth);
        outerCirclePaint.setStyle(Paint.Style.STROKE);
        outerCirclePaint.setDither(true);
        outerCirclePaint.setAntiAlias(true);
        updateContentRect();
        invalidate();
    }

    /**
     * The gradient shows only once onLayout has built it.
     */
    public void setDownloadable(boolean flag) {
        downloadable = flag;
        invalidate();
    }

    public void setIsDownloading(boolean flag) {
        downloading = flag;
        invalidate();
    }

    public void setSelectedStatus(boolean flag) {
        selected = flag;
        invalidate();
    }

    public void setNeedDrawBackground(boolean flag) {
        drawBackground = flag;
        invalidate();
    }

    public void setIsBrand(boolean flag) {
        brand = flag;
        invalidate();
    }
}
