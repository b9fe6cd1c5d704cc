/*
 * Singleton permission check that returns whether StorageChecks reports room for a photo;
 * bindCamera installs it in CameraPhotoController.
 */
package unnamed;

final class SettingsSupplier implements ResultCallable {

    private static final SettingsSupplier INSTANCE = new SettingsSupplier();

    public static ResultCallable getInstance() {
        return INSTANCE;
    }

    private SettingsSupplier() {
    }

    @Override
    public Object call() {
        return StorageChecks.hasSpaceForPhoto();
    }
}
