/*
 * Listener that routes each value to the GLRenderTask overload of the presenter's
 * applyButtonColors.
 */
package unnamed;

final class RenderTaskButtonColorsAdapter implements Callbacks.Listener {
    private final CameraPresenter target;

    private RenderTaskButtonColorsAdapter(CameraPresenter cameraPresenter) {
        this.target = cameraPresenter;
    }

    public static Callbacks.Listener create(CameraPresenter cameraPresenter) {
        return new RenderTaskButtonColorsAdapter(cameraPresenter);
    }

    @Override
    public void onChanged(Object obj) {
        // The cast picks that overload at compile time, and any other type throws
        // ClassCastException.
        this.target.applyButtonColors((GLRenderTask) obj);
    }
}
