/*
 * Adapts a Callbacks.Listener to the static ConfirmPresenter.setActivityLookList. Each value is
 * cast to a raw ArrayList and passed along with the held ConfirmActivity, so a value that is not a
 * list throws ClassCastException.
 */
package unnamed;

import com.linecorp.looks.android.activity.ConfirmActivity;

import java.util.ArrayList;

final class ConfirmActivityListCallback implements Callbacks.Listener {

  private final ConfirmActivity activity;

  private ConfirmActivityListCallback(ConfirmActivity activity) {
    this.activity = activity;
  }

  public static Callbacks.Listener create(ConfirmActivity activity) {
    return new ConfirmActivityListCallback(activity);
  }

  @Override
  public void onChanged(Object value) {
    ConfirmPresenter.setActivityLookList(activity, (ArrayList) value);
  }
}
