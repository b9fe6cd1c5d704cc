/*
 * Implements ValueCallback2 by calling the static ConfirmPresenter.launchShare with the
 * ConfirmParam and Activity fixed at creation. The incoming value must itself be a ValueCallback2,
 * or null, and is passed as the third argument.
 */
package unnamed;

import android.app.Activity;

import com.linecorp.looks.android.model.ConfirmParam;

final class ConfirmCallback implements ValueCallback2 {

  private final ConfirmParam param;

  private final Activity activity;

  private ConfirmCallback(ConfirmParam param, Activity activity) {
    this.param = param;
    this.activity = activity;
  }

  public static ValueCallback2 create(ConfirmParam param, Activity activity) {
    return new ConfirmCallback(param, activity);
  }

  @Override
  public void call(Object value) {
    ConfirmPresenter.launchShare(param, activity, (ValueCallback2) value);
  }
}
