/*
 * No-argument callback that sets exposure on the shared camera renderer to the float captured at
 * creation.
 */
package unnamed;

final class FloatValueCall implements VoidCallback {
    private final float value;

    private FloatValueCall(final float value) {
        this.value = value;
    }

    public static VoidCallback create(final float value) {
        return new FloatValueCall(value);
    }

    @Override
    public void call() {
        GLRenderTask.sharedCameraRenderer.setExposure(value);
    }
}
