/*
 * Listener that calls the presenter's onPresenterReady whenever its source signals.
 */
package unnamed;

final class PresenterReadyAdapter implements Callbacks.Listener {
    private final CameraPresenter target;

    private PresenterReadyAdapter(CameraPresenter cameraPresenter) {
        this.target = cameraPresenter;
    }

    public static Callbacks.Listener create(CameraPresenter cameraPresenter) {
        return new PresenterReadyAdapter(cameraPresenter);
    }

    @Override
    public void onChanged(Object obj) {
        // The payload is Void, so only null passes the cast.
        this.target.onPresenterReady((Void) obj);
    }
}
