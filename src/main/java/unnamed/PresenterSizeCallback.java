package unnamed;

import com.linecorp.looks.android.data.Size;

/**
 * Forwards a Size result to onSizeChanged. The payload must be a Size.
 */
final class PresenterSizeCallback implements Listener.ResultListener {
    private final ConfirmPresenter confirmPresenter;

    private PresenterSizeCallback(ConfirmPresenter confirmPresenter) {
        this.confirmPresenter = confirmPresenter;
    }

    public static Listener.ResultListener create(ConfirmPresenter confirmPresenter) {
        return new PresenterSizeCallback(confirmPresenter);
    }

    @Override
    public void accept(Object object) {
        confirmPresenter.onSizeChanged((Size)object);
    }
}
