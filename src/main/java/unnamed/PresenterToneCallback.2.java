package unnamed;

import com.linecorp.looks.android.model.ToneInfo;

/**
 * Forwards a ToneInfo result to selectTone. Any other payload type fails the cast.
 */
final class PresenterToneCallback implements Callbacks.Listener {
    private final ConfirmPresenter confirmPresenter;

    private PresenterToneCallback(ConfirmPresenter confirmPresenter) {
        this.confirmPresenter = confirmPresenter;
    }

    public static Callbacks.Listener create(ConfirmPresenter confirmPresenter) {
        return new PresenterToneCallback(confirmPresenter);
    }

    @Override
    public void accept(Object object) {
        confirmPresenter.selectTone((ToneInfo)object);
    }
}
