/*
 * Listener that forwards each value, cast to Boolean, to the presenter's onSoundStateChanged.
 */
package unnamed;

final class SoundStateAdapter implements Callbacks.Listener {
    private final CameraPresenter target;

    private SoundStateAdapter(CameraPresenter cameraPresenter) {
        this.target = cameraPresenter;
    }

    public static Callbacks.Listener create(CameraPresenter cameraPresenter) {
        return new SoundStateAdapter(cameraPresenter);
    }

    @Override
    public void onChanged(Object obj) {
        // A non-Boolean value throws ClassCastException here.
        this.target.onSoundStateChanged((Boolean) obj);
    }
}
