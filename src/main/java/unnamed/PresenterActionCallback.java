/*
 * Turns each listener event into a ConfirmPresenter.onStopRecording call. The value is cast to
 * Void, so only null gets through without ClassCastException.
 */
package unnamed;

final class PresenterActionCallback implements Callbacks.Listener {

  private final ConfirmPresenter target;

  private PresenterActionCallback(ConfirmPresenter target) {
    this.target = target;
  }

  public static Callbacks.Listener create(ConfirmPresenter target) {
    return new PresenterActionCallback(target);
  }

  @Override
  public void onChanged(Object value) {
    target.onStopRecording((Void) value);
  }
}
