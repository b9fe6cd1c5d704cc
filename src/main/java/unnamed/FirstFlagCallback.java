/*
 * Hands each listener value, cast to Boolean, to setFirstFlag on the held FlagStateViewModel;
 * values of other types throw ClassCastException.
 */
package unnamed;

final class FirstFlagCallback implements Callbacks.Listener {

  private final FlagStateViewModel target;

  private FirstFlagCallback(FlagStateViewModel target) {
    this.target = target;
  }

  public static Callbacks.Listener create(FlagStateViewModel target) {
    return new FirstFlagCallback(target);
  }

  @Override
  public void onChanged(Object value) {
    target.setFirstFlag((Boolean) value);
  }
}
