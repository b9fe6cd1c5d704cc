/*
 * Listener that forwards each notified value, cast to Boolean, to the held presenter's
 * updateSoundVisibility.
 */
package unnamed;

final class SoundVisibilityCallback implements Callbacks.Listener {
    private final ConfirmPresenter confirmPresenter;

    private SoundVisibilityCallback(ConfirmPresenter confirmPresenter) {
        this.confirmPresenter = confirmPresenter;
    }

    public static Callbacks.Listener create(ConfirmPresenter confirmPresenter) {
        return new SoundVisibilityCallback(confirmPresenter);
    }

    @Override
    public void onChanged(Object object) {
        // A null value passes the cast unchanged; any non-Boolean value throws ClassCastException
        // before the presenter is reached.
        confirmPresenter.updateSoundVisibility((Boolean)object);
    }
}
