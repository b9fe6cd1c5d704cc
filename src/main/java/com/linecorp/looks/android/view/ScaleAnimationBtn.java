/*
 * A two-mode button, with modes 0 and 1. Each mode has its own image, draw size, click action,
 * clickable flag and optional view Animation, held in arrays of length imageCount. setMode records
 * the previous mode and the time, then redraws through DelayedRunner for 100 ms. During that time
 * the drawn square grows or shrinks linearly between the two modes' sizes, bottom-centred in the
 * view. Clicks reach onButtonClick through ScaleAnimationClickListener and run the current mode's
 * action only if that mode is clickable. onDraw needs a background and an image for both the
 * current and previous modes.
 */
package com.linecorp.looks.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import unnamed.DelayedRunner;
import unnamed.VoidCallback;

public class ScaleAnimationBtn extends View {
    /**
     * Index of the current mode. Every array here is indexed by it, so it must be 0 or 1.
     */
    private int mode = 0;
    private Drawable backgroundDrawable;
    private Drawable[] images;
    private int previousMode = 0;
    private int imageCount = 2;
    private VoidCallback[] clickActions;
    private boolean[] modeClickable;
    private Rect containerRect = new Rect();
    private Rect drawRect = new Rect();
    /**
     * A value of 0 means no mode change has happened. Elapsed time is then far above 100, so no
     * transition runs.
     */
    private long modeChangeTime = 0;
    private Paint paint = new Paint();
    private Animation[] animations;
    /**
     * Inset between the drawn square and its image.
     */
    private int padding = 0;
    private int[] modeSizes;

    public ScaleAnimationBtn(Context context) {
        super(context);
        modeSizes = new int[imageCount];
        animations = new Animation[imageCount];
        images = new Drawable[imageCount];
        clickActions = new VoidCallback[imageCount];
        modeClickable = new boolean[]{true, true};
        init();
    }

    public ScaleAnimationBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        modeSizes = new int[imageCount];
        animations = new Animation[imageCount];
        images = new Drawable[imageCount];
        clickActions = new VoidCallback[imageCount];
        modeClickable = new boolean[]{true, true};
        init();
    }

    public ScaleAnimationBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        modeSizes = new int[imageCount];
        animations = new Animation[imageCount];
        images = new Drawable[imageCount];
        clickActions = new VoidCallback[imageCount];
        modeClickable = new boolean[]{true, true};
        init();
    }

    private void init() {
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        setOnClickListener(ScaleAnimationClickListener.create(this));
    }

    void onButtonClick(View v) {
        // Runs the current mode's action only when one is set and the mode is clickable.
        final VoidCallback f = clickActions[mode];
        if (null != f && modeClickable[mode]) {
            f.call();
        }
    }

    @Override
    public void setBackground(Drawable d) {
        // The drawable is kept for onDraw rather than handed to View, so it follows the animated
        // square.
        backgroundDrawable = d;
        invalidate();
    }

    public void setImagesDrawable(int mode, Drawable image) {
        images[mode] = image;
        invalidate();
    }

    public void setAnimation(int mode, Animation a) {
        animations[mode] = a;
        // If the mode is already current, the animation is applied or cleared at once. Otherwise
        // it waits for setMode.
        if (this.mode == mode) {
            if (null == a) {
                clearAnimation();
            } else {
                startAnimation(a);
            }
        }
    }

    public void setImages(int mode, Drawable image, int size) {
        modeSizes[mode] = size;
        images[mode] = image;
        invalidate();
    }

    public void setDrawSize(int mode, int size) {
        modeSizes[mode] = size;
        invalidate();
    }

    public void setOnClickListener(int mode, VoidCallback f) {
        clickActions[mode] = f;
    }

    public void setIsClickAbles(int mode, boolean isClickable) {
        modeClickable[mode] = isClickable;
    }

    public void setMode(int mode) {
        // Switching to the mode already shown still restarts the transition and its animation.
        previousMode = this.mode;
        this.mode = mode;
        modeChangeTime = SystemClock.elapsedRealtime();
        if (null == animations[this.mode]) {
            clearAnimation();
        } else {
            startAnimation(animations[this.mode]);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only the width and height of this rect are read.
        containerRect.set(left, top, right, bottom);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // p is the transition progress in percent of 100 ms, since it is milliseconds since the
        // change capped at 100.
        int p = Math.min(100, (int) (SystemClock.elapsedRealtime() - modeChangeTime));
        int centerX = containerRect.width() / 2;
        int bottom = containerRect.height();
        // Linear size blend. For example, going from 40 to 60 at p = 50 gives 20 + 30 = 50.
        int size = modeSizes[mode] * p / 100 + modeSizes[previousMode] * (100 - p) / 100;
        drawRect.set(centerX - size / 2, bottom - size, centerX + size / 2, bottom);
        backgroundDrawable.setBounds(drawRect);
        backgroundDrawable.draw(canvas);
        // fromOpaque drops from 255 to 0 over the transition. At p = 50 it is 128. The previous
        // image is drawn while it is non-zero, and the new image on top while it is below 255.
        int fromOpaque = 255 - Math.min(255, (p * 255 / 100));
        if (0 != fromOpaque) {
            paint.setAlpha(fromOpaque * fromOpaque / 255);
            images[previousMode].setBounds(drawRect.left + padding, drawRect.top + padding, drawRect.right - padding, drawRect.bottom - padding);
            images[previousMode].draw(canvas);
        }
        if (255 != fromOpaque) {
            final int toOpaque = 255 - fromOpaque;
            paint.setAlpha(toOpaque * toOpaque / 255);
            images[mode].setBounds(drawRect.left + padding, drawRect.top + padding, drawRect.right - padding, drawRect.bottom - padding);
            images[mode].draw(canvas);
        }
        // Asks for another frame until the 100 ms transition completes.
        if (0 != modeChangeTime && 100 > p) {
            DelayedRunner.post(ScaleAnimationInvalidateRunnable.create(this));
        }
    }

}
