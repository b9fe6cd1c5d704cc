/*
 * Listener that hands each value, cast to GLRenderTask, to the presenter's onFrame.
 */
package unnamed;

final class RenderTaskFrameAdapter implements Callbacks.Listener {
    private final CameraPresenter target;

    private RenderTaskFrameAdapter(CameraPresenter cameraPresenter) {
        this.target = cameraPresenter;
    }

    public static Callbacks.Listener create(CameraPresenter cameraPresenter) {
        return new RenderTaskFrameAdapter(cameraPresenter);
    }

    @Override
    public void onChanged(Object obj) {
        // A value that is not a GLRenderTask throws ClassCastException before onFrame runs.
        this.target.onFrame((GLRenderTask) obj);
    }
}
