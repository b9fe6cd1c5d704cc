/*
 * Routes each value to the static ConfirmPresenter.setPreviewLook, passing the held presenter as
 * the first argument and the value cast to LookInfo as the second; other types throw
 * ClassCastException.
 */
package unnamed;

import com.linecorp.looks.android.model.LookInfo;

final class PresenterLookInfoAltCallback implements Callbacks.Listener {

  private final ConfirmPresenter target;

  private PresenterLookInfoAltCallback(ConfirmPresenter target) {
    this.target = target;
  }

  public static Callbacks.Listener create(ConfirmPresenter target) {
    return new PresenterLookInfoAltCallback(target);
  }

  @Override
  public void onChanged(Object value) {
    ConfirmPresenter.setPreviewLook(target, (LookInfo) value);
  }
}
