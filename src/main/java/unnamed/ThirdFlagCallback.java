/*
 * Passes each listener value, cast to Boolean, to setThirdFlag on the held FlagStateViewModel;
 * other types throw ClassCastException.
 */
package unnamed;

final class ThirdFlagCallback implements Callbacks.Listener {

  private final FlagStateViewModel target;

  private ThirdFlagCallback(FlagStateViewModel target) {
    this.target = target;
  }

  public static Callbacks.Listener create(FlagStateViewModel target) {
    return new ThirdFlagCallback(target);
  }

  @Override
  public void onChanged(Object value) {
    target.setThirdFlag((Boolean) value);
  }
}
