/*
 * Listener that routes each signal to the Void overload of the presenter's onEvent.
 */
package unnamed;

final class VoidEventAdapter implements Callbacks.Listener {
    private final CameraPresenter target;

    private VoidEventAdapter(CameraPresenter cameraPresenter) {
        this.target = cameraPresenter;
    }

    public static Callbacks.Listener create(CameraPresenter cameraPresenter) {
        return new VoidEventAdapter(cameraPresenter);
    }

    @Override
    public void onChanged(Object obj) {
        // Only null passes the Void cast, and the cast also picks the overload.
        this.target.onEvent((Void) obj);
    }
}
