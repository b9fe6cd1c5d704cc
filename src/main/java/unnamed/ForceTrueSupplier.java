/*
 * Singleton supplier that always returns true; it is CameraPhotoController's camera-ready check
 * until one is set.
 */
package unnamed;

final class ForceTrueSupplier implements ResultCallable {

    private static final ForceTrueSupplier INSTANCE = new ForceTrueSupplier();

    public static ResultCallable getInstance() {
        return INSTANCE;
    }

    private ForceTrueSupplier() {
    }

    @Override
    public Object call() {
        return true;
    }
}
