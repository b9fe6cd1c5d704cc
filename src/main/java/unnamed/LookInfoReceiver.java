/*
 * Receives each listener value as a LookInfo and passes it to setLook on the held
 * SaveStateViewModel; a value of any other type throws ClassCastException.
 */
package unnamed;

import com.linecorp.looks.android.model.LookInfo;

final class LookInfoReceiver implements Callbacks.Listener {

  private final SaveStateViewModel target;

  private LookInfoReceiver(SaveStateViewModel target) {
    this.target = target;
  }

  public static Callbacks.Listener create(SaveStateViewModel target) {
    return new LookInfoReceiver(target);
  }

  @Override
  public void onChanged(Object value) {
    target.setLook((LookInfo) value);
  }
}
