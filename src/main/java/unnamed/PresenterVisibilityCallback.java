/*
 * Forwards each listener value, cast to Boolean, to onFilterStateChanged on the held
 * ConfirmPresenter; values of other types throw ClassCastException at the cast.
 */
package unnamed;

final class PresenterVisibilityCallback implements Callbacks.Listener {

  private final ConfirmPresenter target;

  private PresenterVisibilityCallback(ConfirmPresenter target) {
    this.target = target;
  }

  public static Callbacks.Listener create(ConfirmPresenter target) {
    return new PresenterVisibilityCallback(target);
  }

  @Override
  public void onChanged(Object value) {
    target.onFilterStateChanged((Boolean) value);
  }
}
