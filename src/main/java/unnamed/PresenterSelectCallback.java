/*
 * Hands each listener value to previewLook on the held ConfirmPresenter after a LookInfo cast;
 * null passes through, and other types throw ClassCastException.
 */
package unnamed;

import com.linecorp.looks.android.model.LookInfo;

final class PresenterSelectCallback implements Callbacks.Listener {

  private final ConfirmPresenter target;

  private PresenterSelectCallback(ConfirmPresenter target) {
    this.target = target;
  }

  public static Callbacks.Listener create(ConfirmPresenter target) {
    return new PresenterSelectCallback(target);
  }

  @Override
  public void onChanged(Object value) {
    target.previewLook((LookInfo) value);
  }
}
