/*
 * Passes each listener value, cast to String, to onPartSelected on the held ConfirmPresenter; a
 * non-String value throws ClassCastException at the cast.
 */
package unnamed;

final class PresenterStringCallback implements Callbacks.Listener {

  private final ConfirmPresenter target;

  private PresenterStringCallback(ConfirmPresenter target) {
    this.target = target;
  }

  public static Callbacks.Listener create(ConfirmPresenter target) {
    return new PresenterStringCallback(target);
  }

  @Override
  public void onChanged(Object value) {
    target.onPartSelected((String) value);
  }
}
