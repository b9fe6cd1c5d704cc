/*
 * Forwards each listener value, cast to Boolean, to setVideoMode on the held SharePickerModel; a
 * value of another type throws ClassCastException.
 */
package unnamed;

final class SharePickerFlagCallback implements Callbacks.Listener {

  private final SharePickerModel target;

  private SharePickerFlagCallback(SharePickerModel target) {
    this.target = target;
  }

  public static Callbacks.Listener create(SharePickerModel target) {
    return new SharePickerFlagCallback(target);
  }

  @Override
  public void onChanged(Object value) {
    target.setVideoMode((Boolean) value);
  }
}
