/*
 * Listener that calls the presenter's onLookSettled whenever its source signals.
 */
package unnamed;

final class LookSettledAdapter implements Callbacks.Listener {
    private final CameraPresenter target;

    private LookSettledAdapter(CameraPresenter cameraPresenter) {
        this.target = cameraPresenter;
    }

    public static Callbacks.Listener create(CameraPresenter cameraPresenter) {
        return new LookSettledAdapter(cameraPresenter);
    }

    @Override
    public void onChanged(Object obj) {
        // The payload is Void, so only null passes the cast.
        this.target.onLookSettled((Void) obj);
    }
}
