/*
 * A listener that casts each value to ProductPanelController.PromotionInfo and sets its thumbnail
 * as the bitmap of the held CircleImageView.
 */
package unnamed;

import com.linecorp.looks.android.view.CircleImageView;

final class ProductThumbnailCallback implements Callbacks.Listener {
    private final CircleImageView view;
    
    private ProductThumbnailCallback(CircleImageView view) {
        this.view = view;
    }
    
    public static Callbacks.Listener create(CircleImageView view) {
        return new ProductThumbnailCallback(view);
    }

    @Override
    public void onChanged(Object value) {
        ProductPanelController.PromotionInfo promo = (ProductPanelController.PromotionInfo) value;

        // Update product icon when promotion info changes
        if(null != promo) {
            // A null PromotionInfo leaves the current bitmap in place, but a null thumbnail inside
            // one is still passed to setBitmap.
            view.setBitmap(promo.thumbnail);
        }
    }
}
