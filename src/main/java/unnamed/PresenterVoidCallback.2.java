package unnamed;

/**
 * Forwards each event to ConfirmPresenter.onVoidAction; the payload is cast to Void, so only null
 * passes.
 */
final class PresenterVoidCallback implements Callbacks.Listener {

  private final ConfirmPresenter target;

  private PresenterVoidCallback(ConfirmPresenter target) {
    this.target = target;
  }

  public static Callbacks.Listener create(ConfirmPresenter target) {
    return new PresenterVoidCallback(target);
  }

  @Override
  public void onEvent(Object value) {
    target.onVoidAction((Void) value);
  }
}
