/*
 * Passes each listener value, cast to Boolean, to setStateFlag on the held ConfirmPresenter; a
 * value of any other type throws ClassCastException.
 */
package unnamed;

final class PresenterFlagCallback implements Callbacks.Listener {

  private final ConfirmPresenter target;

  private PresenterFlagCallback(ConfirmPresenter target) {
    this.target = target;
  }

  public static Callbacks.Listener create(ConfirmPresenter target) {
    return new PresenterFlagCallback(target);
  }

  @Override
  public void onChanged(Object value) {
    target.setStateFlag((Boolean) value);
  }
}
