/*
 * Listener that forwards each value, cast to Boolean, to the presenter's onTimerStateChanged.
 */
package unnamed;

final class TimerStateAdapter implements Callbacks.Listener {
    private final CameraPresenter target;

    private TimerStateAdapter(CameraPresenter cameraPresenter) {
        this.target = cameraPresenter;
    }

    public static Callbacks.Listener create(CameraPresenter cameraPresenter) {
        return new TimerStateAdapter(cameraPresenter);
    }

    @Override
    public void onChanged(Object obj) {
        // A non-Boolean value throws ClassCastException here.
        this.target.onTimerStateChanged((Boolean) obj);
    }
}
