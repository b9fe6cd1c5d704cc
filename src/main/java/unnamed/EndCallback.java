/*
 * Wraps a CameraController in a no-argument callback; each call resets that owner's camera through
 * resetCamera.
 */
package unnamed;

final class EndCallback implements VoidCallback {
    private final CameraController owner;

    private EndCallback(final CameraController owner) {
        this.owner = owner;
    }

    public static VoidCallback create(final CameraController owner) {
        return new EndCallback(owner);
    }


    @Override
    public void call() {
        this.owner.resetCamera();
    }
}
