package unnamed;

import com.linecorp.looks.android.model.ToneInfo;

/**
 * Forwards each event to ConfirmPresenter.onToneSelected, or with forSelectTone to selectTone; a
 * non-ToneInfo value throws ClassCastException at the cast.
 */
final class PresenterToneCallback implements Callbacks.Listener {

  private final ConfirmPresenter target;
  private final boolean select;

  private PresenterToneCallback(ConfirmPresenter target, boolean select) {
    this.target = target;
    this.select = select;
  }

  public static Callbacks.Listener create(ConfirmPresenter target) {
    return new PresenterToneCallback(target, false);
  }

  public static Callbacks.Listener forSelectTone(ConfirmPresenter confirmPresenter) {
    return new PresenterToneCallback(confirmPresenter, true);
  }

  @Override
  public void onChanged(Object value) {
    if (select) {
      target.selectTone((ToneInfo) value);
    } else {
      target.onToneSelected((ToneInfo) value);
    }
  }
}
