/*
 * Listener that forwards each value, cast to Boolean, to the presenter's onGuideStateChanged.
 */
package unnamed;

final class GuideStateAdapter implements Callbacks.Listener {
    private final CameraPresenter target;

    private GuideStateAdapter(CameraPresenter cameraPresenter) {
        this.target = cameraPresenter;
    }

    public static Callbacks.Listener create(CameraPresenter cameraPresenter) {
        return new GuideStateAdapter(cameraPresenter);
    }

    @Override
    public void onChanged(Object obj) {
        // A non-Boolean value throws ClassCastException before the presenter is reached.
        this.target.onGuideStateChanged((Boolean) obj);
    }
}
