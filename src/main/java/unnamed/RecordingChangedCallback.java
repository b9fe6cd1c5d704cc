/*
 * Listener that forwards each notified value, cast to Boolean, to the held presenter's
 * onRecordingChanged.
 */
package unnamed;

final class RecordingChangedCallback implements Callbacks.Listener {
    private final ConfirmPresenter confirmPresenter;

    private RecordingChangedCallback(ConfirmPresenter confirmPresenter) {
        this.confirmPresenter = confirmPresenter;
    }

    public static Callbacks.Listener create(ConfirmPresenter confirmPresenter) {
        return new RecordingChangedCallback(confirmPresenter);
    }

    @Override
    public void onChanged(Object object) {
        // A null value passes the cast unchanged; any non-Boolean value throws ClassCastException
        // before the presenter is reached.
        confirmPresenter.onRecordingChanged((Boolean)object);
    }
}
