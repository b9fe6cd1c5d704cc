/*
 * Listener that routes each value to the GLRenderTask overload of the presenter's onEvent.
 */
package unnamed;

final class RenderTaskEventAdapter implements Callbacks.Listener {
    private final CameraPresenter target;

    private RenderTaskEventAdapter(CameraPresenter cameraPresenter) {
        this.target = cameraPresenter;
    }

    public static Callbacks.Listener create(CameraPresenter cameraPresenter) {
        return new RenderTaskEventAdapter(cameraPresenter);
    }

    @Override
    public void onChanged(Object obj) {
        // The cast picks the overload at compile time, and other types throw ClassCastException.
        this.target.onEvent((GLRenderTask) obj);
    }
}
