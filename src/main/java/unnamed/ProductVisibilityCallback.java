package unnamed;

/**
 * Shows the product layout when actionEnabled is true and removes it (GONE) otherwise.
 */
final class ProductVisibilityCallback implements ResultListener {
    private final ProductPanelController owner;
    
    private ProductVisibilityCallback(ProductPanelController owner) {
        this.owner = owner;
    }
    
    public static ResultListener create(ProductPanelController owner) {
        return new ProductVisibilityCallback(owner);
    }

    @Override
    public void onResult(Object value) {
        this.owner.setLayoutVisible((Boolean) value);
    }
}
