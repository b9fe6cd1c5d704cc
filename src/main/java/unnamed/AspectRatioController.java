package unnamed;

import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Sizes the camera surface for the chosen ratio (1 full screen, 2 is 3:4, 3 is 1:1) and covers
 * what the frame leaves free above and below it with the two shadow views.
 */
public class AspectRatioController extends BaseViewModel {
    private SurfaceView surfaceView;
    private View topShadow;
    private View bottomShadow;
    private int topShadowHeight;
    private int bottomShadowHeight;
    private int topPanelHeight = 0;
    private int bottomPanelHeight = 0;
    private int categoryOffset = 0;

    /**
     * Keeps the shadows' layout heights, which full screen puts back.
     */
    public void bind(SurfaceView surfaceView, View topShadow, View bottomShadow) {
        this.surfaceView = surfaceView;
        this.topShadow = topShadow;
        this.bottomShadow = bottomShadow;
        // Read once here, because apply overwrites these heights and later reads would not give
        // the layout's own values.
        topShadowHeight = topShadow.getLayoutParams().height;
        bottomShadowHeight = bottomShadow.getLayoutParams().height;
    }

    /**
     * Height from the bottom of the preview to the category line of the look panel.
     */
    public void setCategoryOffset(int offset) {
        categoryOffset = offset;
    }

    /**
     * A 3:4 frame sits under a 48dp top panel when the free height is at least three times that,
     * else at the top; a 1:1 frame is centred where the 3:4 frame would be. E.g. 1080x1920 at 3x
     * density: 3:4 gives top 144, frame 1440, bottom 336; 1:1 gives top 324, frame 1080, bottom
     * 516.
     */
    public void apply(int ratio, int width, int height) {
        int frameHeight = height;
        // Reset on each call, so full screen (ratio 1) has no top panel and the frame fills the
        // height.
        topPanelHeight = 0;
        if (ratio == 2 || ratio == 3) {
            // Height of a 3:4 frame across the full width; 1080 wide gives 1440.
            int normalHeight = (int) (width * 4f / 3f);
            int topBar = DensityUtil.dipToPxApp(48);
            // The bar is kept only when three bars fit below the frame; e.g. 1920-1440=480 is at
            // least 432 at 3x.
            int normalTop = height - normalHeight >= 3 * topBar ? topBar : 0;
            frameHeight = ratio == 2 ? normalHeight : width;
            // A 1:1 frame is centred in the 3:4 space: (1440-1080)/2 = 180 more than the 3:4 top.
            topPanelHeight = normalTop + (normalHeight - frameHeight) / 2;
        }
        // Zero, not negative, when the frame is taller than the height left.
        bottomPanelHeight = Math.max(0, height - topPanelHeight - frameHeight);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        params.height = frameHeight;
        params.topMargin = topPanelHeight;
        surfaceView.setLayoutParams(params);
        // Full screen restores the heights kept by bind; the other ratios cover the panels
        // exactly.
        topShadow.getLayoutParams().height = ratio == 1 ? topShadowHeight : topPanelHeight;
        bottomShadow.getLayoutParams().height = ratio == 1 ? bottomShadowHeight : bottomPanelHeight;
        topShadow.requestLayout();
        bottomShadow.requestLayout();
    }

    /**
     * The bottom panel is see-through when it is too low to hold the look panel up to its category
     * line.
     */
    public boolean isBottomTranslucent() {
        return bottomPanelHeight < categoryOffset;
    }

    public int getTopPanelHeight() {
        return topPanelHeight;
    }

    public int getBottomPanelHeight() {
        return bottomPanelHeight;
    }
}
