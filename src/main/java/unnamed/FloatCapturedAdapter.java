/*
 * Listener that routes each value to the Float overload of the presenter's onCaptured.
 */
package unnamed;

final class FloatCapturedAdapter implements Callbacks.Listener {
    private final CameraPresenter target;

    private FloatCapturedAdapter(CameraPresenter cameraPresenter) {
        this.target = cameraPresenter;
    }

    public static Callbacks.Listener create(CameraPresenter cameraPresenter) {
        return new FloatCapturedAdapter(cameraPresenter);
    }

    @Override
    public void onChanged(Object obj) {
        // The Float cast selects the overload, and any other type throws ClassCastException.
        this.target.onCaptured((Float) obj);
    }
}
