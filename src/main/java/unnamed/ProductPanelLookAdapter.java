/*
 * Listener that gives each new value to ProductPanelController.setLook, narrowed to LookInfo.
 */
package unnamed;

import com.linecorp.looks.android.model.LookInfo;

final class ProductPanelLookAdapter implements Callbacks.Listener {
    private final ProductPanelController target;

    private ProductPanelLookAdapter(ProductPanelController productPanelController) {
        this.target = productPanelController;
    }

    public static Callbacks.Listener create(ProductPanelController productPanelController) {
        return new ProductPanelLookAdapter(productPanelController);
    }

    @Override
    public void onChanged(Object obj) {
        // A value of another type throws ClassCastException before the controller is reached,
        // while null passes the cast unchanged.
        this.target.setLook((LookInfo) obj);
    }
}
