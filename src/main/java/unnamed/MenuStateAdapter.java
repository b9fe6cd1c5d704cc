/*
 * Listener that forwards each value, cast to Boolean, to the presenter's onMenuStateChanged.
 */
package unnamed;

final class MenuStateAdapter implements Callbacks.Listener {
    private final CameraPresenter target;

    private MenuStateAdapter(CameraPresenter cameraPresenter) {
        this.target = cameraPresenter;
    }

    public static Callbacks.Listener create(CameraPresenter cameraPresenter) {
        return new MenuStateAdapter(cameraPresenter);
    }

    @Override
    public void onChanged(Object obj) {
        // A non-Boolean value throws ClassCastException here.
        this.target.onMenuStateChanged((Boolean) obj);
    }
}
