/*
 * Decides whether the camera screen's product icon layout is shown, and which bitmap it displays,
 * from the current look plus four blocking flags. Each setter stores its flag and recomputes
 * actionEnabled. setLook and applyLook copy the look's thumbnail, promotion title and product flag
 * into observables and into a PromotionInfo snapshot. bindViews must run before anything reaches
 * setLayoutVisible or setBottomMargin, since both use the layout field it assigns.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.model.LookInfo;
import com.linecorp.looks.android.view.CircleImageView;

import java.util.ArrayList;

/* Controls the product panel (icon) on the camera screen */
public class ProductPanelController extends BaseViewModel {
    /**
     * Written only by updateEnabled. It drives the layout's visibility through
     * ProductVisibilityCallback.
     */
    public final ObservableValue<Boolean> actionEnabled = new ObservableValue<>(false);
    public final ObservableValue<Bitmap> thumbnail = new ObservableValue<>(null);
    public final ObservableValue<String> promotionTitleText = new ObservableValue<>(null);
    /**
     * Starts as null rather than false until a look has been applied.
     */
    public final ObservableValue<Boolean> hasProductsFlag = new ObservableValue<>(null);
    public final ObservableValue<Boolean> hasThumbnail = new ObservableValue<>(false);
    /**
     * Receives a new PromotionInfo on each applyLook, and the product icon's bitmap follows it.
     */
    public final ObservableValue<PromotionInfo> promotion = new ObservableValue<>();

    private boolean busy = false;
    private boolean paused = false;
    private boolean isRecoding = false;
    private boolean hiddenFlag = false;
    /**
     * Starts as NATURAL_LOOK, so fetchLook has an id to look up before any setLook.
     */
    private LookInfo currentLook = LookManager.NATURAL_LOOK;
    private RelativeLayout layout;

    private void updateEnabled() {
        // True only when no busy, recording, paused or hidden flag is set and there is a thumbnail
        // or a non-empty promotion title. For example, a look with no thumbnail but a non-empty
        // title enables the action while all four flags are false, and then setBusy(true) turns it
        // off.
        actionEnabled.setValue(!busy && !isRecoding && !paused &&
                (null != thumbnail.get() || !StringUtil.isNullOrEmpty(promotionTitleText.get())) &&
                !hiddenFlag);
    }

    public void setBusy(boolean isBusy) {
        busy = isBusy;
        updateEnabled();
    }

    public void setLook(LookInfo currentLook) {
        this.currentLook = currentLook;
        // hasThumbnail is set only here, not in applyLook, and it plays no part in actionEnabled.
        hasThumbnail.setValue(null != this.currentLook.productThumbnail().get());
        applyLook(currentLook);
    }

    public void fetchLook(ArrayList<LookInfo> looks) {
        // Looks up the current look's id in LookManager and passes the result, through ifPresent,
        // to ProductLookCallback, which calls setLook and so refreshes the thumbnail and title
        // from the stored look.
        LookManager.findLookById(this.currentLook.id).ifPresent(ProductLookCallback.create(this));
    }

    private void applyLook(LookInfo look) {
        Bitmap nextThumbnail = look.productThumbnail().get();
        String nextPromotionTitle = look.promotionTitle.get();
        boolean nextHasProducts = look.hasProducts;
        thumbnail.setValue(nextThumbnail);
        promotionTitleText.setValue(nextPromotionTitle);
        hasProductsFlag.setValue(nextHasProducts);
        updateEnabled();

        // A new snapshot is built on each call and published through promotion; this is what
        // updates the product icon's bitmap.
        PromotionInfo promotionInfo = new PromotionInfo();
        promotionInfo.thumbnail = nextThumbnail;
        promotionInfo.promotionTitle = nextPromotionTitle;
        promotionInfo.hasProducts = nextHasProducts;
        promotion.setValue(promotionInfo);
        updateEnabled();
    }

    public void setRecording(boolean recording) {
        isRecoding = recording;
        updateEnabled();
    }

    public void setPaused(boolean isPaused) {
        paused = isPaused;
        updateEnabled();
    }

    public void setHidden(boolean hidden) {
        hiddenFlag = hidden;
        updateEnabled();
    }

    public void setBottomMargin(int bottomMargin) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        // Clamps the margin to at least 193 dp and then adds 12 dp. For example, if
        // dipToPxApp(193) = 386 and dipToPxApp(12) = 24, a 300 px request gives max(300, 386) + 24
        // = 410 px.
        int effectiveMargin = Math.max(bottomMargin, DensityUtil.dipToPxApp(193));
        lp.bottomMargin = effectiveMargin + DensityUtil.dipToPxApp(12);
        // requestLayout makes the changed layout params take effect.
        layout.requestLayout();
    }

    /**
     * An inner class that carries one look's thumbnail, title and product flag as a single value
     * for the promotion observable.
     */
    class PromotionInfo {
        Bitmap thumbnail;
        String promotionTitle;
        boolean hasProducts;
    }

    public void bindViews(Activity activity) {
        RelativeLayout cameraProductLayout = (RelativeLayout) activity.findViewById(R.id.camera_product_layout);
        CircleImageView productIconImage = (CircleImageView) activity.findViewById(R.id.product_icon_image);

        layout = cameraProductLayout;

        // bind ties actionEnabled to the layout's visibility and promotion to the icon's bitmap.
        bind(actionEnabled, ProductVisibilityCallback.create(this));
        bind(promotion, ProductThumbnailCallback.create(productIconImage));
    }

    void setLayoutVisible(Boolean enabled) {
        // VISIBLE when enabled; otherwise GONE, so the layout takes no space.
        layout.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }
}
