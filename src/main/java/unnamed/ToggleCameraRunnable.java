/*
 * Runnable wrapper that calls the owner CameraController's toggleCameraId on whatever thread runs
 * it, so the call can be posted to a handler or executor.
 */
package unnamed;

final class ToggleCameraRunnable implements Runnable {
    private final CameraController owner;

    private ToggleCameraRunnable(final CameraController owner) {
        this.owner = owner;
    }

    public static Runnable create(final CameraController owner) {
        return new ToggleCameraRunnable(owner);
    }


    @Override
    public void run() {
        this.owner.toggleCameraId();
    }
}
