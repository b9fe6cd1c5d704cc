package unnamed;

/**
 * Forwards a Boolean result to updateSoundVisibility. The payload must be a Boolean.
 */
final class SoundVisibilityCallback implements Listener.ResultListener {
    private final ConfirmPresenter confirmPresenter;

    private SoundVisibilityCallback(ConfirmPresenter confirmPresenter) {
        this.confirmPresenter = confirmPresenter;
    }

    public static Listener.ResultListener create(ConfirmPresenter confirmPresenter) {
        return new SoundVisibilityCallback(confirmPresenter);
    }

    @Override
    public void accept(Object object) {
        confirmPresenter.updateSoundVisibility((Boolean)object);
    }
}
