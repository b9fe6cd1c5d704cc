/*
 * Turns each listener event into a call to the static ConfirmPresenter.resetVideo with the held
 * VideoPreviewView; only null values pass the Void cast.
 */
package unnamed;

import com.linecorp.looks.android.view.VideoPreviewView;

final class VideoPreviewResetCallback implements Callbacks.Listener {

  private final VideoPreviewView target;

  private VideoPreviewResetCallback(VideoPreviewView target) {
    this.target = target;
  }

  public static Callbacks.Listener create(VideoPreviewView target) {
    return new VideoPreviewResetCallback(target);
  }

  @Override
  public void onChanged(Object value) {
    ConfirmPresenter.resetVideo(target, (Void) value);
  }
}
