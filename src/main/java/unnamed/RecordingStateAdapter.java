/*
 * Listener that forwards each value, cast to Boolean, to the presenter's onRecordingStateChanged.
 */
package unnamed;

final class RecordingStateAdapter implements Callbacks.Listener {
    private final CameraPresenter target;

    private RecordingStateAdapter(CameraPresenter cameraPresenter) {
        this.target = cameraPresenter;
    }

    public static Callbacks.Listener create(CameraPresenter cameraPresenter) {
        return new RecordingStateAdapter(cameraPresenter);
    }

    @Override
    public void onChanged(Object obj) {
        // A non-Boolean value throws ClassCastException before the presenter sees it.
        this.target.onRecordingStateChanged((Boolean) obj);
    }
}
