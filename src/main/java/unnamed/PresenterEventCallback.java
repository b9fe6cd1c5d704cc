/*
 * Turns each listener event into an onStartRecording call on the held ConfirmPresenter. Because of
 * the cast to Void, only null values pass and other values throw ClassCastException.
 */
package unnamed;

final class PresenterEventCallback implements Callbacks.Listener {

  private final ConfirmPresenter target;

  private PresenterEventCallback(ConfirmPresenter target) {
    this.target = target;
  }

  public static Callbacks.Listener create(ConfirmPresenter target) {
    return new PresenterEventCallback(target);
  }

  @Override
  public void onChanged(Object value) {
    target.onStartRecording((Void) value);
  }
}
