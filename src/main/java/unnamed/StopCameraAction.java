/*
 * Callback that calls CameraController.stopCamera; the controller registers one through
 * addOnClearedAction in its constructor.
 */
package unnamed;

final class StopCameraAction implements VoidCallback {
    private final CameraController owner;

    private StopCameraAction(final CameraController owner) {
        this.owner = owner;
    }

    public static VoidCallback create(final CameraController owner) {
        return new StopCameraAction(owner);
    }

    @Override
    public void call() {
        this.owner.stopCamera();
    }
}
