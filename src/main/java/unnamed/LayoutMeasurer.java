/*
 * Turns measure specs into a size that includes the view's RelativeLayout margins, then fits that
 * rectangle into a fixed maximum rectangle with RectFit.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import com.linecorp.looks.android.data.Size;

public class LayoutMeasurer {
    /**
     * Reused on every call. measure returns the same resultSize instance each time, so a caller
     * must copy it to keep a value.
     */
    private final Rect measuredRect = new Rect(0, 0, 1, 1);
    private final Rect resultRect   = new Rect(0, 0, 1, 1);
    private final Rect maxRect;

    private Size resultSize = new Size(1, 1);

    public LayoutMeasurer(int maxWidth, int maxHeight) {
        this.maxRect = new Rect(0, 0, maxWidth, maxHeight);
    }

    public Size measure(View view, int widthMeasureSpec, int heightMeasureSpec) {
        final int width = View.MeasureSpec.getSize(widthMeasureSpec);
        final int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // The view must have RelativeLayout params, or this cast throws ClassCastException.
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Example: a width of 100 with left and right margins of 10 and 20 gives right = 130
        // before fitting into maxRect.
        measuredRect.right = width + lp.leftMargin + lp.rightMargin;
        measuredRect.bottom = height + lp.topMargin + lp.bottomMargin;
        RectFit.fitRectInto(resultRect, maxRect, measuredRect);
        resultSize.set(resultRect.width(), resultRect.height());
        return resultSize;
    }
}
