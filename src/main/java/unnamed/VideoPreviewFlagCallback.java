/*
 * Passes each listener value, cast to Boolean, to setMuted on the held VideoPreviewView; a value
 * of another type throws ClassCastException at the cast.
 */
package unnamed;

import com.linecorp.looks.android.view.VideoPreviewView;

final class VideoPreviewFlagCallback implements Callbacks.Listener {

  private final VideoPreviewView target;

  private VideoPreviewFlagCallback(VideoPreviewView target) {
    this.target = target;
  }

  public static Callbacks.Listener create(VideoPreviewView target) {
    return new VideoPreviewFlagCallback(target);
  }

  @Override
  public void onChanged(Object value) {
    target.setMuted((Boolean) value);
  }
}
