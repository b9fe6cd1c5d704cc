/*
 * Forwards each listener value, cast to Boolean, to updateNavigationVisibility on the held
 * ConfirmPresenter; another type throws ClassCastException at the cast.
 */
package unnamed;

final class PresenterBoolCallback implements Callbacks.Listener {

  private final ConfirmPresenter target;

  private PresenterBoolCallback(ConfirmPresenter target) {
    this.target = target;
  }

  public static Callbacks.Listener create(ConfirmPresenter target) {
    return new PresenterBoolCallback(target);
  }

  @Override
  public void onChanged(Object value) {
    target.updateNavigationVisibility((Boolean) value);
  }
}
