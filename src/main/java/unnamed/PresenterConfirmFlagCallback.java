/*
 * Calls onShareStatus on the held ConfirmPresenter with the incoming value cast to Boolean. The
 * ConfirmActivity is captured at create time, so every event reaches the presenter with that same
 * activity; a non-Boolean value throws ClassCastException.
 */
package unnamed;

import com.linecorp.looks.android.activity.ConfirmActivity;

final class PresenterConfirmFlagCallback implements Callbacks.Listener {

  private final ConfirmPresenter target;

  private final ConfirmActivity activity;

  private PresenterConfirmFlagCallback(ConfirmPresenter target, ConfirmActivity activity) {
    this.target = target;
    this.activity = activity;
  }

  public static Callbacks.Listener create(ConfirmPresenter target, ConfirmActivity activity) {
    return new PresenterConfirmFlagCallback(target, activity);
  }

  @Override
  public void onChanged(Object value) {
    target.onShareStatus(activity, (Boolean) value);
  }
}
