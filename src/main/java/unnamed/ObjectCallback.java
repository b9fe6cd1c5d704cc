/*
 * Listener adapter that forwards each changed value, uncast, to the owner CameraController's
 * onCameraStopped.
 */
package unnamed;

final class ObjectCallback implements Callbacks.Listener {
    private final CameraController owner;

    private ObjectCallback(final CameraController owner) {
        this.owner = owner;
    }

    public static Callbacks.Listener create(final CameraController owner) {
        return new ObjectCallback(owner);
    }


    @Override
    public void onChanged(final Object value) {
        this.owner.onCameraStopped(value);
    }
}
