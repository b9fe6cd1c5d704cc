/*
 * Hands each listener value to setLook on the held LookTextGuide after a LookInfo cast; null
 * passes the cast, and other types throw ClassCastException.
 */
package unnamed;

import com.linecorp.looks.android.model.LookInfo;

final class TextGuideLookInfoCallback implements Callbacks.Listener {

  private final LookTextGuide target;

  private TextGuideLookInfoCallback(LookTextGuide target) {
    this.target = target;
  }

  public static Callbacks.Listener create(LookTextGuide target) {
    return new TextGuideLookInfoCallback(target);
  }

  @Override
  public void onChanged(Object value) {
    target.setLook((LookInfo) value);
  }
}
