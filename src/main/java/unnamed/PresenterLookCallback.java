package unnamed;

import com.linecorp.looks.android.model.LookInfo;

/**
 * Forwards each event to ConfirmPresenter.onLookSelected; made with a ConfirmGLTask, each LookInfo
 * is instead bound with bindLookPowers against that same task. A non-LookInfo value throws
 * ClassCastException at the cast.
 */
final class PresenterLookCallback implements Callbacks.Listener {

  private final ConfirmPresenter target;
  private final ConfirmGLTask resources;

  private PresenterLookCallback(ConfirmPresenter target, ConfirmGLTask resources) {
    this.target = target;
    this.resources = resources;
  }

  public static Callbacks.Listener create(ConfirmPresenter target) {
    return new PresenterLookCallback(target, null);
  }

  public static Callbacks.Listener create(ConfirmPresenter confirmPresenter, ConfirmGLTask resources) {
    return new PresenterLookCallback(confirmPresenter, resources);
  }

  @Override
  public void onChanged(Object value) {
    if (resources != null) {
      target.bindLookPowers(resources, (LookInfo) value);
    } else {
      target.onLookSelected((LookInfo) value);
    }
  }
}
