/*
 * Calls onShareResult on the held ConfirmPresenter with the RecodingResult and ConfirmActivity
 * fixed at creation, plus the event value cast to Void. The same result and activity are reused
 * for every event, and only a null value gets past the Void cast.
 */
package unnamed;

import com.linecorp.looks.android.activity.ConfirmActivity;
import com.linecorp.looks.android.model.RecodingResult;

final class PresenterRecodingCallback implements Callbacks.Listener {

  private final ConfirmPresenter target;

  private final RecodingResult result;

  private final ConfirmActivity activity;

  private PresenterRecodingCallback(ConfirmPresenter target, RecodingResult result, ConfirmActivity activity) {
    this.target = target;
    this.result = result;
    this.activity = activity;
  }

  public static Callbacks.Listener create(ConfirmPresenter target, RecodingResult result, ConfirmActivity activity) {
    return new PresenterRecodingCallback(target, result, activity);
  }

  @Override
  public void onChanged(Object value) {
    target.onShareResult(result, activity, (Void) value);
  }
}
