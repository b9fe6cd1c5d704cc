package unnamed;

/**
 * Forwards a Boolean result to onRecordingChanged. The payload must be a Boolean.
 */
final class RecordingChangedCallback implements Listener.ResultListener {
    private final ConfirmPresenter confirmPresenter;

    private RecordingChangedCallback(ConfirmPresenter confirmPresenter) {
        this.confirmPresenter = confirmPresenter;
    }

    public static Listener.ResultListener create(ConfirmPresenter confirmPresenter) {
        return new RecordingChangedCallback(confirmPresenter);
    }

    @Override
    public void accept(Object object) {
        confirmPresenter.onRecordingChanged((Boolean)object);
    }
}
