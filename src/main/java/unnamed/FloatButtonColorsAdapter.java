/*
 * Listener that routes each value to the Float overload of applyButtonColors.
 */
package unnamed;

final class FloatButtonColorsAdapter implements Callbacks.Listener {
    private final CameraPresenter target;

    private FloatButtonColorsAdapter(CameraPresenter cameraPresenter) {
        this.target = cameraPresenter;
    }

    public static Callbacks.Listener create(CameraPresenter cameraPresenter) {
        return new FloatButtonColorsAdapter(cameraPresenter);
    }

    @Override
    public void onChanged(Object obj) {
        // The cast picks that overload at compile time, and a non-Float value throws
        // ClassCastException.
        this.target.applyButtonColors((Float) obj);
    }
}
