/*
 * Forwards each listener value, cast to a raw ArrayList, to selectInstagramTarget on the held
 * ConfirmVideoViewModel; the list's element types are not checked here.
 */
package unnamed;

import java.util.ArrayList;

final class ConfirmVideoListCallback implements Callbacks.Listener {

  private final ConfirmVideoViewModel target;

  private ConfirmVideoListCallback(ConfirmVideoViewModel target) {
    this.target = target;
  }

  public static Callbacks.Listener create(ConfirmVideoViewModel target) {
    return new ConfirmVideoListCallback(target);
  }

  @Override
  public void onChanged(Object value) {
    target.selectInstagramTarget((ArrayList) value);
  }
}
