/*
 * Forwards each listener value, cast to a raw ArrayList, to fetchLook on the held
 * ProductPanelController; the list's element types are not checked here.
 */
package unnamed;

import java.util.ArrayList;

final class ProductPanelListCallback implements Callbacks.Listener {

  private final ProductPanelController target;

  private ProductPanelListCallback(ProductPanelController target) {
    this.target = target;
  }

  public static Callbacks.Listener create(ProductPanelController target) {
    return new ProductPanelListCallback(target);
  }

  @Override
  public void onChanged(Object value) {
    target.fetchLook((ArrayList) value);
  }
}
