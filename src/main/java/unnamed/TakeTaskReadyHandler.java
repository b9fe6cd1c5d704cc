/*
 * Listener on CameraPhotoController.takeTask for render-stream captures; given the new
 * TakePhotoTask, it calls watchTakeResult to subscribe TakeResultHandler to its results.
 */
package unnamed;

final class TakeTaskReadyHandler implements Callbacks.Listener {

    private final CameraPhotoController owner;

    public static Callbacks.Listener create(final CameraPhotoController owner) {
        return new TakeTaskReadyHandler(owner);
    }

    private TakeTaskReadyHandler(final CameraPhotoController owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(final Object value) {
        owner.watchTakeResult((TakePhotoTask) value);
    }
}
