/*
 * Hands each listener value to setLook on the held ProductPanelController after a LookInfo cast;
 * null passes the cast, and any other type throws ClassCastException.
 */
package unnamed;

import com.linecorp.looks.android.model.LookInfo;

final class ProductPanelLookInfoCallback implements Callbacks.Listener {

  private final ProductPanelController target;

  private ProductPanelLookInfoCallback(ProductPanelController target) {
    this.target = target;
  }

  public static Callbacks.Listener create(ProductPanelController target) {
    return new ProductPanelLookInfoCallback(target);
  }

  @Override
  public void onChanged(Object value) {
    target.setLook((LookInfo) value);
  }
}
