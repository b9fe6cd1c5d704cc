package unnamed;

import com.linecorp.looks.android.model.LookInfo;

/**
 * Forwards each event to ConfirmPresenter.onLookSelected; a non-LookInfo value throws
 * ClassCastException at the cast.
 */
final class PresenterLookCallback implements Callbacks.Listener {

  private final ConfirmPresenter target;

  private PresenterLookCallback(ConfirmPresenter target) {
    this.target = target;
  }

  public static Callbacks.Listener create(ConfirmPresenter target) {
    return new PresenterLookCallback(target);
  }

  @Override
  public void onChanged(Object value) {
    target.onLookSelected((LookInfo) value);
  }
}
