/*
 * Sends each listener value, cast to Integer, to onIndexChanged on the held ConfirmPresenter; a
 * non-Integer value throws ClassCastException at the cast.
 */
package unnamed;

final class PresenterIntegerCallback implements Callbacks.Listener {

  private final ConfirmPresenter target;

  private PresenterIntegerCallback(ConfirmPresenter target) {
    this.target = target;
  }

  public static Callbacks.Listener create(ConfirmPresenter target) {
    return new PresenterIntegerCallback(target);
  }

  @Override
  public void onChanged(Object value) {
    target.onIndexChanged((Integer) value);
  }
}
