/*
 * Forwards each listener value, cast to Boolean, to onFilterToggled on the held ConfirmPresenter;
 * values of other types throw ClassCastException.
 */
package unnamed;

final class PresenterToggleCallback implements Callbacks.Listener {

  private final ConfirmPresenter target;

  private PresenterToggleCallback(ConfirmPresenter target) {
    this.target = target;
  }

  public static Callbacks.Listener create(ConfirmPresenter target) {
    return new PresenterToggleCallback(target);
  }

  @Override
  public void onChanged(Object value) {
    target.onFilterToggled((Boolean) value);
  }
}
