package unnamed;

/**
 * Forwards each event to ConfirmPresenter.onPowerChanged; the value must be a Float or the cast
 * throws.
 */
final class PresenterFloatCallback implements Callbacks.Listener {

  private final ConfirmPresenter target;

  private PresenterFloatCallback(ConfirmPresenter target) {
    this.target = target;
  }

  public static Callbacks.Listener create(ConfirmPresenter target) {
    return new PresenterFloatCallback(target);
  }

  @Override
  public void onChanged(Object value) {
    target.onPowerChanged((Float) value);
  }
}
