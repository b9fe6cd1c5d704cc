/*
 * Turns each listener event into a call to the static ConfirmPresenter.pauseVideo with the held
 * VideoPreviewView; only null values pass the Void cast.
 */
package unnamed;

import com.linecorp.looks.android.view.VideoPreviewView;

final class VideoPreviewEventCallback implements Callbacks.Listener {

  private final VideoPreviewView target;

  private VideoPreviewEventCallback(VideoPreviewView target) {
    this.target = target;
  }

  public static Callbacks.Listener create(VideoPreviewView target) {
    return new VideoPreviewEventCallback(target);
  }

  @Override
  public void onChanged(Object value) {
    ConfirmPresenter.pauseVideo(target, (Void) value);
  }
}
