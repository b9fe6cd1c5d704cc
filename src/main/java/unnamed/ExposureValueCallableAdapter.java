/*
 * ResultCallable whose result is whatever the presenter's getExposureValue returns.
 */
package unnamed;

final class ExposureValueCallableAdapter implements ResultCallable {
    private final CameraPresenter target;

    private ExposureValueCallableAdapter(CameraPresenter cameraPresenter) {
        this.target = cameraPresenter;
    }

    public static ResultCallable create(CameraPresenter cameraPresenter) {
        return new ExposureValueCallableAdapter(cameraPresenter);
    }

    @Override
    public Object call() {
        // Read afresh on every call, never stored.
        return this.target.getExposureValue();
    }
}
