/*
 * VoidCallback that calls the presenter's onCameraSwitchDone each time it is invoked, holding only
 * that presenter.
 */
package unnamed;

final class CameraSwitchDoneCallback implements VoidCallback {
    private final CameraPresenter target;

    private CameraSwitchDoneCallback(CameraPresenter cameraPresenter) {
        this.target = cameraPresenter;
    }

    public static VoidCallback create(CameraPresenter cameraPresenter) {
        return new CameraSwitchDoneCallback(cameraPresenter);
    }

    @Override
    public void call() {
        this.target.onCameraSwitchDone();
    }
}
