/*
 * Forwards each listener value to onVideoStateChanged on the held ConfirmPresenter after a Boolean
 * cast; a value of another type throws ClassCastException before the call.
 */
package unnamed;

final class PresenterHighlightCallback implements Callbacks.Listener {

  private final ConfirmPresenter target;

  private PresenterHighlightCallback(ConfirmPresenter target) {
    this.target = target;
  }

  public static Callbacks.Listener create(ConfirmPresenter target) {
    return new PresenterHighlightCallback(target);
  }

  @Override
  public void onChanged(Object value) {
    target.onVideoStateChanged((Boolean) value);
  }
}
