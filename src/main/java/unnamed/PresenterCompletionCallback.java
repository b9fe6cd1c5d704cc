/*
 * Maps each listener event to onSaveRequested on the held ConfirmPresenter. The value is cast to
 * Void, so only a null value passes and anything else throws ClassCastException.
 */
package unnamed;

final class PresenterCompletionCallback implements Callbacks.Listener {

  private final ConfirmPresenter target;

  private PresenterCompletionCallback(ConfirmPresenter target) {
    this.target = target;
  }

  public static Callbacks.Listener create(ConfirmPresenter target) {
    return new PresenterCompletionCallback(target);
  }

  @Override
  public void onChanged(Object value) {
    target.onSaveRequested((Void) value);
  }
}
