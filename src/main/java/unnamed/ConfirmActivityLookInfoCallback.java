/*
 * Routes each listener value to the static ConfirmPresenter.setActivityLook together with the
 * ConfirmActivity captured at create time. The value is cast to LookInfo, so any other type throws
 * ClassCastException, while null passes through.
 */
package unnamed;

import com.linecorp.looks.android.activity.ConfirmActivity;
import com.linecorp.looks.android.model.LookInfo;

final class ConfirmActivityLookInfoCallback implements Callbacks.Listener {

  private final ConfirmActivity activity;

  private ConfirmActivityLookInfoCallback(ConfirmActivity activity) {
    this.activity = activity;
  }

  public static Callbacks.Listener create(ConfirmActivity activity) {
    return new ConfirmActivityLookInfoCallback(activity);
  }

  @Override
  public void onChanged(Object value) {
    ConfirmPresenter.setActivityLook(activity, (LookInfo) value);
  }
}
