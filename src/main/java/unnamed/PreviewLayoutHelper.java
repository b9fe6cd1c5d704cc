package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.linecorp.looks.android.data.Size;

/**
 * Sizes the confirm preview for its aspect level (from CommonUtil.getScaleLevel): level 1 (9:16)
 * fills the screen, level 2 (3:4) sits at the top, level 3 (1:1) is centred in the 3:4 area. The
 * cover views fill the space above and below. Page 0 is full screen, page 1 is 3:4 and the last
 * page, 2, is 1:1.
 */
public class PreviewLayoutHelper extends BaseViewModel {
    private View preview;
    private View topCover;
    private View bottomCover;
    /**
     * Updated in place, so a Size from getPreviewSize follows later layout changes.
     */
    private final Size previewSize = new Size(1, 1);
    private int offsetX;
    private int offsetY;
    private int pageIndex;

    public void attach(View preview, View topCover, View bottomCover) {
        this.preview = preview;
        this.topCover = topCover;
        this.bottomCover = bottomCover;
    }

    /**
     * For a 1080x1920 layout: level 2 gives a 1080x1440 preview at the top, level 3 a 1080x1080
     * preview 180 px down.
     */
    public void setLayoutMode(int mode, int layoutWidth, int layoutHeight) {
        int height;
        switch (mode) {
            case 2:
                // Integer division: a width of 1081 gives 1441, not 1441.33.
                height = layoutWidth * 4 / 3;
                offsetY = 0;
                pageIndex = 1;
                break;
            case 3:
                height = layoutWidth;
                offsetY = (layoutWidth * 4 / 3 - layoutWidth) / 2;
                pageIndex = 2;
                break;
            // Any mode other than 2 or 3, level 1 included, takes the whole layout.
            default:
                height = layoutHeight;
                offsetY = 0;
                pageIndex = 0;
                break;
        }
        offsetX = 0;
        previewSize.set(layoutWidth, height);

        // attach must have run first, or preview is null here.
        ViewGroup.LayoutParams lp = preview.getLayoutParams();
        lp.width = layoutWidth;
        lp.height = height;
        // Margins apply only when the parent's params support them; otherwise the offset is
        // recorded but the preview is not moved.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).leftMargin = offsetX;
            ((ViewGroup.MarginLayoutParams) lp).topMargin = offsetY;
        }
        // Setting the params again is what makes the view lay out anew.
        preview.setLayoutParams(lp);

        setHeight(topCover, offsetY);
        // For a 1080x1920 layout the bottom cover is 480 px at level 2 and 660 px at level 3; max
        // keeps it at 0 when the preview runs past the layout.
        setHeight(bottomCover, Math.max(0, layoutHeight - offsetY - height));
    }

    private static void setHeight(View cover, int height) {
        ViewGroup.LayoutParams lp = cover.getLayoutParams();
        lp.height = height;
        cover.setLayoutParams(lp);
        // A zero-height cover is GONE so it takes no space at all.
        cover.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
    }

    public Size getPreviewSize() {
        return previewSize;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    /**
     * How far the preview starts below the top edge; above it the cover shows.
     */
    public int getScrollOffset() {
        return offsetY;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Index of the last page.
     */
    public int getPageCount() {
        return 2;
    }
}
