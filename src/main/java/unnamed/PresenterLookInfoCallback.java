/*
 * Delivers each listener value to onLookLoaded on the held ConfirmPresenter after casting it to
 * LookInfo; null passes the cast, and any other type throws ClassCastException.
 */
package unnamed;

import com.linecorp.looks.android.model.LookInfo;

final class PresenterLookInfoCallback implements Callbacks.Listener {

  private final ConfirmPresenter target;

  private PresenterLookInfoCallback(ConfirmPresenter target) {
    this.target = target;
  }

  public static Callbacks.Listener create(ConfirmPresenter target) {
    return new PresenterLookInfoCallback(target);
  }

  @Override
  public void onChanged(Object value) {
    target.onLookLoaded((LookInfo) value);
  }
}
