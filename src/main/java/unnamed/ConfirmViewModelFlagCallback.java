/*
 * Passes each listener value, cast to Boolean, to toggleBackground on the held ConfirmViewModel; a
 * value of another type throws ClassCastException at the cast.
 */
package unnamed;

final class ConfirmViewModelFlagCallback implements Callbacks.Listener {

  private final ConfirmViewModel target;

  private ConfirmViewModelFlagCallback(ConfirmViewModel target) {
    this.target = target;
  }

  public static Callbacks.Listener create(ConfirmViewModel target) {
    return new ConfirmViewModelFlagCallback(target);
  }

  @Override
  public void onChanged(Object value) {
    target.toggleBackground((Boolean) value);
  }
}
