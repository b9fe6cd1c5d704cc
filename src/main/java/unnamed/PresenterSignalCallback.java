/*
 * Turns each listener event into an onInstagramShare call on the held ConfirmPresenter; the cast
 * to Void lets only null values through without ClassCastException.
 */
package unnamed;

final class PresenterSignalCallback implements Callbacks.Listener {

  private final ConfirmPresenter target;

  private PresenterSignalCallback(ConfirmPresenter target) {
    this.target = target;
  }

  public static Callbacks.Listener create(ConfirmPresenter target) {
    return new PresenterSignalCallback(target);
  }

  @Override
  public void onChanged(Object value) {
    target.onInstagramShare((Void) value);
  }
}
