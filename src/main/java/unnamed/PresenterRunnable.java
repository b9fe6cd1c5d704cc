/*
 * A Runnable that calls saveUsedLookState on the held ConfirmPresenter each time it runs, on
 * whatever thread executes it.
 */
package unnamed;

final class PresenterRunnable implements Runnable {

  private final ConfirmPresenter target;

  private PresenterRunnable(ConfirmPresenter target) {
    this.target = target;
  }

  public static Runnable create(ConfirmPresenter target) {
    return new PresenterRunnable(target);
  }

  @Override
  public void run() {
    target.saveUsedLookState();
  }
}
