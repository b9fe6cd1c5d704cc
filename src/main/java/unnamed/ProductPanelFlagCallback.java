/*
 * Passes each listener value, cast to Boolean, to setPaused on the held ProductPanelController; a
 * value of another type throws ClassCastException.
 */
package unnamed;

final class ProductPanelFlagCallback implements Callbacks.Listener {

  private final ProductPanelController target;

  private ProductPanelFlagCallback(ProductPanelController target) {
    this.target = target;
  }

  public static Callbacks.Listener create(ProductPanelController target) {
    return new ProductPanelFlagCallback(target);
  }

  @Override
  public void onChanged(Object value) {
    target.setPaused((Boolean) value);
  }
}
