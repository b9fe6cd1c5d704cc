/*
 * Listener on CameraPhotoController.takeTask for camera captures; given the new TakePhotoTask, it
 * calls watchTakeDone to subscribe the reset handler to its results.
 */
package unnamed;

final class TakeTaskDoneHandler implements Callbacks.Listener {

    private final CameraPhotoController owner;

    public static Callbacks.Listener create(final CameraPhotoController owner) {
        return new TakeTaskDoneHandler(owner);
    }

    private TakeTaskDoneHandler(final CameraPhotoController owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(final Object value) {
        owner.watchTakeDone((TakePhotoTask) value);
    }
}
