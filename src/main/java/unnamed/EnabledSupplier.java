/*
 * Singleton supplier that always returns Boolean true; CameraPhotoController uses it as the
 * default permission check.
 */
package unnamed;

final class EnabledSupplier implements ResultCallable {

    private static final EnabledSupplier INSTANCE = new EnabledSupplier();

    public static ResultCallable getInstance() {
        return INSTANCE;
    }

    private EnabledSupplier() {
    }

    @Override
    public Object call() {
        return true;
    }
}
