/*
 * Singleton ResultCallable that seeds CameraPhotoController's exposureSupplier until
 * setExposureSupplier replaces it.
 */
package unnamed;

/**
 * Default exposure source that always yields 0.
 */
final class ZeroFloatSupplier implements ResultCallable {

    private static final ZeroFloatSupplier INSTANCE = new ZeroFloatSupplier();

    public static ResultCallable getInstance() {
        return INSTANCE;
    }

    private ZeroFloatSupplier() {
    }

    @Override
    public Object call() {
        // Autoboxed to Float, so callers that read it as ResultCallable<Float> get 0.0f.
        return 0f;
    }
}
