/*
 * Listener that routes each signal to the Void overload of the presenter's onDelivered.
 */
package unnamed;

final class VoidDeliveredAdapter implements Callbacks.Listener {
    private final CameraPresenter target;

    private VoidDeliveredAdapter(CameraPresenter cameraPresenter) {
        this.target = cameraPresenter;
    }

    public static Callbacks.Listener create(CameraPresenter cameraPresenter) {
        return new VoidDeliveredAdapter(cameraPresenter);
    }

    @Override
    public void onChanged(Object obj) {
        // Only null passes the Void cast, and the cast also picks the overload.
        this.target.onDelivered((Void) obj);
    }
}
