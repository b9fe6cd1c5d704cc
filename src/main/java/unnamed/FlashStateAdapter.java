/*
 * Listener that forwards each value, cast to Boolean, to the presenter's onFlashStateChanged.
 */
package unnamed;

final class FlashStateAdapter implements Callbacks.Listener {
    private final CameraPresenter target;

    private FlashStateAdapter(CameraPresenter cameraPresenter) {
        this.target = cameraPresenter;
    }

    public static Callbacks.Listener create(CameraPresenter cameraPresenter) {
        return new FlashStateAdapter(cameraPresenter);
    }

    @Override
    public void onChanged(Object obj) {
        // A non-Boolean value throws ClassCastException here.
        this.target.onFlashStateChanged((Boolean) obj);
    }
}
