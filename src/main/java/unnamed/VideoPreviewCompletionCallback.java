/*
 * Turns each listener event into a call to the static ConfirmPresenter.releaseVideo with the held
 * VideoPreviewView; the Void cast lets only null values through.
 */
package unnamed;

import com.linecorp.looks.android.view.VideoPreviewView;

final class VideoPreviewCompletionCallback implements Callbacks.Listener {

  private final VideoPreviewView target;

  private VideoPreviewCompletionCallback(VideoPreviewView target) {
    this.target = target;
  }

  public static Callbacks.Listener create(VideoPreviewView target) {
    return new VideoPreviewCompletionCallback(target);
  }

  @Override
  public void onChanged(Object value) {
    ConfirmPresenter.releaseVideo(target, (Void) value);
  }
}
