/*
 * Turns each listener event into a call to the static ConfirmPresenter.restartVideo with the held
 * VideoPreviewView; only null values pass the Void cast.
 */
package unnamed;

import com.linecorp.looks.android.view.VideoPreviewView;

final class VideoPreviewVoidCallback implements Callbacks.Listener {

  private final VideoPreviewView target;

  private VideoPreviewVoidCallback(VideoPreviewView target) {
    this.target = target;
  }

  public static Callbacks.Listener create(VideoPreviewView target) {
    return new VideoPreviewVoidCallback(target);
  }

  @Override
  public void onChanged(Object value) {
    ConfirmPresenter.restartVideo(target, (Void) value);
  }
}
