/*
 * Adapts a CameraController into a ResultCallable whose call returns the picture Observable from
 * takeFromHandle, so the picture is requested only when the callable is invoked.
 */
package unnamed;

final class CameraTakeCallable implements ResultCallable {
    private final CameraController owner;

    private CameraTakeCallable(final CameraController owner) {
        this.owner = owner;
    }

    public static ResultCallable create(final CameraController owner) {
        return new CameraTakeCallable(owner);
    }

    @Override
    public Object call() {
        return this.owner.takeFromHandle();
    }
}
