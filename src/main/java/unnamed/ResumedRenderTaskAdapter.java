/*
 * Listener that routes each value to the GLRenderTask overload of the presenter's runWhenResumed.
 */
package unnamed;

final class ResumedRenderTaskAdapter implements Callbacks.Listener {
    private final CameraPresenter target;

    private ResumedRenderTaskAdapter(CameraPresenter cameraPresenter) {
        this.target = cameraPresenter;
    }

    public static Callbacks.Listener create(CameraPresenter cameraPresenter) {
        return new ResumedRenderTaskAdapter(cameraPresenter);
    }

    @Override
    public void onChanged(Object obj) {
        // The cast selects the overload at compile time, and other types throw ClassCastException.
        this.target.runWhenResumed((GLRenderTask) obj);
    }
}
