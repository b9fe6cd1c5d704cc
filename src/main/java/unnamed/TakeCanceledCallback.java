/*
 * Cancel callback for captures started by takeIfReady; calling it makes the owning
 * CameraPhotoController re-enable taking through onTakeCanceled.
 */
package unnamed;

final class TakeCanceledCallback implements VoidCallback {
    private final CameraPhotoController owner;

    public static VoidCallback create(final CameraPhotoController owner) {
        return new TakeCanceledCallback(owner);
    }

    private TakeCanceledCallback(final CameraPhotoController owner) {
        this.owner = owner;
    }

    @Override
    public void call() {
        owner.onTakeCanceled();
    }
}
