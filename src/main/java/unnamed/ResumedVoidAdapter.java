/*
 * Listener that routes each signal to the Void overload of the presenter's runWhenResumed.
 */
package unnamed;

final class ResumedVoidAdapter implements Callbacks.Listener {
    private final CameraPresenter target;

    private ResumedVoidAdapter(CameraPresenter cameraPresenter) {
        this.target = cameraPresenter;
    }

    public static Callbacks.Listener create(CameraPresenter cameraPresenter) {
        return new ResumedVoidAdapter(cameraPresenter);
    }

    @Override
    public void onChanged(Object obj) {
        // Only null passes the Void cast, and the cast also picks the overload.
        this.target.runWhenResumed((Void) obj);
    }
}
