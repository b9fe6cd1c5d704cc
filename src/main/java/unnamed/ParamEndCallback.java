/*
 * Listener adapter that casts each changed value to CameraController.CameraSettings and passes it
 * to the owner's applyState; a value of any other type fails the cast.
 */
package unnamed;

final class ParamEndCallback implements Callbacks.Listener {
    private final CameraController owner;

    private ParamEndCallback(final CameraController owner) {
        this.owner = owner;
    }

    public static Callbacks.Listener create(final CameraController owner) {
        return new ParamEndCallback(owner);
    }


    @Override
    public void onChanged(final Object value) {
        this.owner.applyState((CameraController.CameraSettings) value);
    }
}
