/*
 * Listener that forwards each notified value, cast to Size, to the held presenter's onSizeChanged.
 */
package unnamed;

import com.linecorp.looks.android.data.Size;

final class PresenterSizeCallback implements Callbacks.Listener {
    private final ConfirmPresenter confirmPresenter;

    private PresenterSizeCallback(ConfirmPresenter confirmPresenter) {
        this.confirmPresenter = confirmPresenter;
    }

    public static Callbacks.Listener create(ConfirmPresenter confirmPresenter) {
        return new PresenterSizeCallback(confirmPresenter);
    }

    @Override
    public void onChanged(Object object) {
        // A null value passes the cast and reaches the presenter as null; any non-Size value
        // throws ClassCastException.
        confirmPresenter.onSizeChanged((Size)object);
    }
}
