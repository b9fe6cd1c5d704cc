/*
 * Shrinks a TextView's font so its text fits the laid-out width and height, stepping down 2 px at
 * a time from the caller's size toward a floor, and can cut the text with an ellipsis at that
 * floor. Text and size changes only flag a pending resize; the work happens in onLayout through
 * resizeText, which measures candidate sizes with StaticLayout on copies of the view's paint. The
 * caller's size is kept in originalTextSize and restored whenever the text changes, so each new
 * text starts from full size. An optional listener receives the old and new sizes.
 */
package com.linecorp.looks.android.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoResizeSingleLineTextView extends TextView {

    private OnResizeListener resizeListener;

    /**
     * Set by text or size changes and cleared at the end of a completed resizeText; it makes
     * onLayout resize even when the bounds did not change.
     */
    private boolean pendingResize = false;
    /**
     * 0 means no cap; resetTextSize sets it to the caller's size, which then bounds where the
     * search starts.
     */
    private float maxTextSize = 0;
    private float minTextSize = 1;
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;
    private boolean addEllipsis = false;

    /**
     * Caller's size in pixels, refreshed by the setTextSize overrides; a value of 0 turns resizing
     * off.
     */
    private float originalTextSize;

    public AutoResizeSingleLineTextView(Context context) {
        this(context, null);
    }

    public AutoResizeSingleLineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoResizeSingleLineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        originalTextSize = getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        pendingResize = true;
        resetTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh) {
            pendingResize = true;
        }
    }

    public void setOnResizeListener(OnResizeListener listener) {
        resizeListener = listener;
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        // getTextSize returns pixels, so the stored value is in px whatever unit the caller used.
        originalTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        originalTextSize = getTextSize();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);

        lineSpacingMultiplier = mult;
        lineSpacingExtra = add;
    }

    public void setMaxTextSize(float size) {
        maxTextSize = size;
        requestLayout();
        invalidate();
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public void setMinTextSize(float size) {
        minTextSize = size;
        requestLayout();
        invalidate();
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    public void setAddEllipsis(boolean addEllipsis) {
        this.addEllipsis = addEllipsis;
    }

    public boolean getAddEllipsis() {
        return this.addEllipsis;
    }

    public void resetTextSize() {
        if(originalTextSize > 0) {
            // Calls the superclass setter in px, so the size is not converted again and this
            // class's own override does not overwrite originalTextSize.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            maxTextSize = originalTextSize;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed || pendingResize) {
            int widthLimit = (right - left) - getCompoundPaddingLeft() - getCompoundPaddingRight();
            int heightLimit = (bottom - top) - getCompoundPaddingBottom() - getCompoundPaddingTop();
            resizeText(widthLimit, heightLimit);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    public void resizeText(int width, int height) {
        CharSequence text = getText();
        // Do not resize if the view does not have dimensions or there is no text or if originalTextSize
        // has not been initialized
        if (text == null || text.length() == 0 || height <= 0 || width <= 0 || originalTextSize == 0) {
            return;
        }

        // Base paint for measuring
        TextPaint textPaintCopy = getPaint();
        float oldTextSize = textPaintCopy.getTextSize();

        // Get the required text height
        float targetTextSize = originalTextSize;
        if (maxTextSize > 0) {
            targetTextSize = Math.min(originalTextSize, maxTextSize);
        }

        int textHeight = measureHeight(text, textPaintCopy, width, targetTextSize);
        // Starting at MAX_VALUE forces at least one measuring pass whenever targetTextSize is
        // above the floor.
        int numLines = Integer.MAX_VALUE;

        // Until we either fit within our text view or we had reached our min text size, incrementally try smaller sizes
        while (((textHeight > height) || (numLines > 1)) && targetTextSize > minTextSize) {
            TextPaint newTextPaint = new TextPaint(textPaintCopy);
            newTextPaint.setTextSize(targetTextSize);

            StaticLayout staticLayout = new StaticLayout(text, newTextPaint, width, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, true);
            textHeight = staticLayout.getHeight();
            // The index of the line at the height limit, plus one, counts the lines reaching down
            // to that limit; more than one keeps the loop shrinking, which holds the text to a
            // single line.
            numLines = staticLayout.getLineForVertical(height) + 1;

            // Example: with minTextSize 1 and a start of 30, sizes go 30, 28, 26 and so on; from 2
            // the next value is clamped to 1, which ends the loop.
            targetTextSize = Math.max(targetTextSize - 2, minTextSize);
        }

        // If we had reached our min text size and still don't fit, append ellipsis
        if (addEllipsis && targetTextSize == minTextSize && (measureHeight(text, textPaintCopy, width, targetTextSize) > height)) {
            // Lay out the text without extra padding
            TextPaint newTextPaint = new TextPaint(textPaintCopy);
            newTextPaint.setTextSize(targetTextSize);
            StaticLayout staticLayout = new StaticLayout(text, newTextPaint, width, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra,
                    false);

            // Use the line before the one at the given height
            if (staticLayout.getLineCount() > 0) {
                // getLineForVertical gives the line at the bottom edge, which may be cut off, so
                // the line above it is taken as the last full line; if there is none, the text is
                // cleared.
                int lastLine = staticLayout.getLineForVertical(height) - 1;
                int start = -1;

                if (lastLine < 0) {
                    setText("");
                } else {
                    start = staticLayout.getLineStart(lastLine);
                    int end = staticLayout.getLineEnd(lastLine);
                    float lineWidth = staticLayout.getLineWidth(lastLine);
                    float ellipseWidth = newTextPaint.measureText("...");

                    int e = end;

                    // Drops characters from the end of that line until the line plus the three
                    // dots fit in the width.
                    while (width < lineWidth + ellipseWidth) {
                        e--;
                        lineWidth = newTextPaint.measureText(text.subSequence(start, e + 1).toString());
                    }

                    setText(text.subSequence(0, e) + "...");
                }
            }
        }

        // Applied after any setText above, because setText triggers onTextChanged, which restores
        // the original size.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize);
        setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);

        if (resizeListener != null) {
            resizeListener.onResize(this, oldTextSize, targetTextSize);
        }

        // Cleared last, so the flag raised by setText through onTextChanged above does not force
        // another resize.
        pendingResize = false;
    }

    private int measureHeight(CharSequence text, TextPaint paint, int width, float textSize) {
        // Works on a copy, so measuring never changes the view's own paint.
        TextPaint newTextPaint = new TextPaint(paint);
        newTextPaint.setTextSize(textSize);

        StaticLayout sl = new StaticLayout(text, newTextPaint, width, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, true);
        return sl.getHeight();
    }

    public interface OnResizeListener {
        void onResize(TextView textView, float oldSize, float newSize);
    }
}
