package unnamed;

import com.linecorp.looks.android.model.ToneInfo;

/**
 * Forwards each event to ConfirmPresenter.onToneSelected; a non-ToneInfo value throws
 * ClassCastException at the cast.
 */
final class PresenterToneCallback implements Callbacks.Listener {

  private final ConfirmPresenter target;

  private PresenterToneCallback(ConfirmPresenter target) {
    this.target = target;
  }

  public static Callbacks.Listener create(ConfirmPresenter target) {
    return new PresenterToneCallback(target);
  }

  @Override
  public void onChanged(Object value) {
    target.onToneSelected((ToneInfo) value);
  }
}
