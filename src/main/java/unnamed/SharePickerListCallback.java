/*
 * Passes each listener value, cast to a raw ArrayList, to setEnabledShares on the held
 * SharePickerModel; the list's element types are not checked here.
 */
package unnamed;

import java.util.ArrayList;

final class SharePickerListCallback implements Callbacks.Listener {

  private final SharePickerModel target;

  private SharePickerListCallback(SharePickerModel target) {
    this.target = target;
  }

  public static Callbacks.Listener create(SharePickerModel target) {
    return new SharePickerListCallback(target);
  }

  @Override
  public void onChanged(Object value) {
    target.setEnabledShares((ArrayList) value);
  }
}
