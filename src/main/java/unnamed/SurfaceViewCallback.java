/*
 * Implements ValueCallback2 by calling the static ConfirmPresenter.attachRenderer with the held
 * SurfaceView and the value cast to ConfirmGLTask.
 */
package unnamed;

import android.view.SurfaceView;

final class SurfaceViewCallback implements ValueCallback2 {

  private final SurfaceView view;

  private SurfaceViewCallback(SurfaceView view) {
    this.view = view;
  }

  public static ValueCallback2 create(SurfaceView view) {
    return new SurfaceViewCallback(view);
  }

  @Override
  public void call(Object value) {
    ConfirmPresenter.attachRenderer(view, (ConfirmGLTask) value);
  }
}
