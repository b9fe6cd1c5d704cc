package unnamed;

/**
 * Forwards each event to ConfirmPresenter.onPowerChanged, or with forFilterPower to
 * setFilterPower; the value must be a Float or the cast throws.
 */
final class PresenterFloatCallback implements Callbacks.Listener {

  private final ConfirmPresenter target;
  private final boolean filterPower;

  private PresenterFloatCallback(ConfirmPresenter target, boolean filterPower) {
    this.target = target;
    this.filterPower = filterPower;
  }

  public static Callbacks.Listener create(ConfirmPresenter target) {
    return new PresenterFloatCallback(target, false);
  }

  public static Callbacks.Listener forFilterPower(ConfirmPresenter confirmPresenter) {
    return new PresenterFloatCallback(confirmPresenter, true);
  }

  @Override
  public void onChanged(Object value) {
    if (filterPower) {
      target.setFilterPower((Float) value);
    } else {
      target.onPowerChanged((Float) value);
    }
  }
}
