/*
 * Listener that routes each value to the GLRenderTask overload of the presenter's onCaptured.
 */
package unnamed;

final class RenderTaskCapturedAdapter implements Callbacks.Listener {
    private final CameraPresenter target;

    private RenderTaskCapturedAdapter(CameraPresenter cameraPresenter) {
        this.target = cameraPresenter;
    }

    public static Callbacks.Listener create(CameraPresenter cameraPresenter) {
        return new RenderTaskCapturedAdapter(cameraPresenter);
    }

    @Override
    public void onChanged(Object obj) {
        // The cast picks the overload at compile time, and other types throw ClassCastException.
        this.target.onCaptured((GLRenderTask) obj);
    }
}
