/*
 * Cancel callback for captures started by takeWhenRendered; calling it makes the owning
 * CameraPhotoController re-enable taking through onTakeCanceled.
 */
package unnamed;

final class RenderTakeCanceledCallback implements VoidCallback {

    private final CameraPhotoController owner;

    public static VoidCallback create(final CameraPhotoController owner) {
        return new RenderTakeCanceledCallback(owner);
    }

    private RenderTakeCanceledCallback(final CameraPhotoController owner) {
        this.owner = owner;
    }

    @Override
    public void call() {
        owner.onTakeCanceled();
    }
}
