/*
 * Passes each listener value, cast to Float, to onFilterPowerChanged on the held ConfirmPresenter;
 * a non-Float value throws ClassCastException at the cast.
 */
package unnamed;

final class PresenterScaleCallback implements Callbacks.Listener {

  private final ConfirmPresenter target;

  private PresenterScaleCallback(ConfirmPresenter target) {
    this.target = target;
  }

  public static Callbacks.Listener create(ConfirmPresenter target) {
    return new PresenterScaleCallback(target);
  }

  @Override
  public void onChanged(Object value) {
    target.onFilterPowerChanged((Float) value);
  }
}
