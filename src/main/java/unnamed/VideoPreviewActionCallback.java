/*
 * Turns each listener event into a call to the static ConfirmPresenter.stopVideo with the held
 * VideoPreviewView; the Void cast lets only null values through.
 */
package unnamed;

import com.linecorp.looks.android.view.VideoPreviewView;

final class VideoPreviewActionCallback implements Callbacks.Listener {

  private final VideoPreviewView target;

  private VideoPreviewActionCallback(VideoPreviewView target) {
    this.target = target;
  }

  public static Callbacks.Listener create(VideoPreviewView target) {
    return new VideoPreviewActionCallback(target);
  }

  @Override
  public void onChanged(Object value) {
    ConfirmPresenter.stopVideo(target, (Void) value);
  }
}
