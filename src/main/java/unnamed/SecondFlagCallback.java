/*
 * Passes each listener value, cast to Boolean, to setSecondFlag on the held FlagStateViewModel;
 * other types throw ClassCastException at the cast.
 */
package unnamed;

final class SecondFlagCallback implements Callbacks.Listener {

  private final FlagStateViewModel target;

  private SecondFlagCallback(FlagStateViewModel target) {
    this.target = target;
  }

  public static Callbacks.Listener create(FlagStateViewModel target) {
    return new SecondFlagCallback(target);
  }

  @Override
  public void onChanged(Object value) {
    target.setSecondFlag((Boolean) value);
  }
}
