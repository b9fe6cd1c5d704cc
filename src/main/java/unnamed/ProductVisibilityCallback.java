/*
 * A listener that casts each value to Boolean and passes it to
 * ProductPanelController.setLayoutVisible, showing or hiding the product layout.
 */
package unnamed;

final class ProductVisibilityCallback implements Callbacks.Listener {
    private final ProductPanelController owner;
    
    private ProductVisibilityCallback(ProductPanelController owner) {
        this.owner = owner;
    }
    
    public static Callbacks.Listener create(ProductPanelController owner) {
        return new ProductVisibilityCallback(owner);
    }

    @Override
    public void onChanged(Object value) {
        this.owner.setLayoutVisible((Boolean) value);
    }
}
