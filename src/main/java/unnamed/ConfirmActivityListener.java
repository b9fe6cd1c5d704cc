/*
 * Bridges ConfirmActivity.VolumeListener to ConfirmPresenter: every setVolume call goes straight
 * to the held presenter's setVolume with the same int, and no range is checked here.
 */
package unnamed;

import com.linecorp.looks.android.activity.ConfirmActivity;

final class ConfirmActivityListener implements ConfirmActivity.VolumeListener {

  private final ConfirmPresenter target;

  private ConfirmActivityListener(ConfirmPresenter target) {
    this.target = target;
  }

  public static ConfirmActivity.VolumeListener create(ConfirmPresenter target) {
    return new ConfirmActivityListener(target);
  }

  @Override
  public void setVolume(int volume) {
    target.setVolume(volume);
  }
}
