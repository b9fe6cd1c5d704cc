/*
 * Listener that routes each value to the GLRenderTask overload of the presenter's onDelivered.
 */
package unnamed;

final class RenderTaskDeliveredAdapter implements Callbacks.Listener {
    private final CameraPresenter target;

    private RenderTaskDeliveredAdapter(CameraPresenter cameraPresenter) {
        this.target = cameraPresenter;
    }

    public static Callbacks.Listener create(CameraPresenter cameraPresenter) {
        return new RenderTaskDeliveredAdapter(cameraPresenter);
    }

    @Override
    public void onChanged(Object obj) {
        // The cast picks the overload at compile time, and other types throw ClassCastException.
        this.target.onDelivered((GLRenderTask) obj);
    }
}
