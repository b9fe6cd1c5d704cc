/*
 * A callback that casts its argument to LookInfo and hands it to ProductPanelController.setLook;
 * fetchLook uses it to reapply the look found by id.
 */
package unnamed;

import com.linecorp.looks.android.model.LookInfo;

final class ProductLookCallback implements ValueCallback2 {
    private final ProductPanelController owner;
    
    private ProductLookCallback(ProductPanelController owner) {
        this.owner = owner;
    }
    
    public static ValueCallback2 create(ProductPanelController owner) {
        return new ProductLookCallback(owner);
    }

    @Override
    public void call(Object arg) {
        this.owner.setLook((LookInfo) arg);
    }
}
