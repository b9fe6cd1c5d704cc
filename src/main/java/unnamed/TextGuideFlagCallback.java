/*
 * Passes each listener value, cast to Boolean, to onVisibilityChanged on the held LookTextGuide;
 * other types throw ClassCastException at the cast.
 */
package unnamed;

final class TextGuideFlagCallback implements Callbacks.Listener {

  private final LookTextGuide target;

  private TextGuideFlagCallback(LookTextGuide target) {
    this.target = target;
  }

  public static Callbacks.Listener create(LookTextGuide target) {
    return new TextGuideFlagCallback(target);
  }

  @Override
  public void onChanged(Object value) {
    target.onVisibilityChanged((Boolean) value);
  }
}
