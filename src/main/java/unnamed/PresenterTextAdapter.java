/*
 * Listener that passes each value, cast to String, to the presenter's setText.
 */
package unnamed;

final class PresenterTextAdapter implements Callbacks.Listener {
    private final CameraPresenter target;

    private PresenterTextAdapter(CameraPresenter cameraPresenter) {
        this.target = cameraPresenter;
    }

    public static Callbacks.Listener create(CameraPresenter cameraPresenter) {
        return new PresenterTextAdapter(cameraPresenter);
    }

    @Override
    public void onChanged(Object obj) {
        // A non-String value throws ClassCastException here, while null passes the cast.
        this.target.setText((String) obj);
    }
}
