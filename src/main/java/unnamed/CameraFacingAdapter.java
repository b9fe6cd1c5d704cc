/*
 * Listener that passes each value, cast to Boolean, to the presenter's onCameraFacingChanged.
 */
package unnamed;

final class CameraFacingAdapter implements Callbacks.Listener {
    private final CameraPresenter target;

    private CameraFacingAdapter(CameraPresenter cameraPresenter) {
        this.target = cameraPresenter;
    }

    public static Callbacks.Listener create(CameraPresenter cameraPresenter) {
        return new CameraFacingAdapter(cameraPresenter);
    }

    @Override
    public void onChanged(Object obj) {
        // A non-Boolean value throws ClassCastException before the presenter sees it.
        this.target.onCameraFacingChanged((Boolean) obj);
    }
}
