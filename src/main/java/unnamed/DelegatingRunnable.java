/*
 * Adapts a VideoPlayer to Runnable, so running the wrapper calls quitThread on the wrapped player.
 */
package unnamed;

final class DelegatingRunnable implements Runnable {
  private final VideoPlayer target;

  private DelegatingRunnable(VideoPlayer target) {
    this.target = target;
  }

  public static Runnable wrap(VideoPlayer target) {
    return new DelegatingRunnable(target);
  }

  @Override
  public void run() {
    target.quitThread();
  }
}
