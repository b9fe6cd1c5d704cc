/*
 * Listener that routes each value to the RecodingViewModel overload of the presenter's
 * applyButtonColors.
 */
package unnamed;

final class ViewModelButtonColorsAdapter implements Callbacks.Listener {
    private final CameraPresenter target;

    private ViewModelButtonColorsAdapter(CameraPresenter cameraPresenter) {
        this.target = cameraPresenter;
    }

    public static Callbacks.Listener create(CameraPresenter cameraPresenter) {
        return new ViewModelButtonColorsAdapter(cameraPresenter);
    }

    @Override
    public void onChanged(Object obj) {
        // The cast picks that overload at compile time, and any other type throws
        // ClassCastException.
        this.target.applyButtonColors((RecodingViewModel) obj);
    }
}
