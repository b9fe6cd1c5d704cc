/*
 * Callback that, when called, passes the captured float to setSkinSmoothPower on the shared camera
 * renderer.
 */
package unnamed;

final class FloatValueCallD implements VoidCallback {
    private final float value;

    private FloatValueCallD(final float value) {
        this.value = value;
    }

    public static VoidCallback create(final float value) {
        return new FloatValueCallD(value);
    }

    @Override
    public void call() {
        GLRenderTask.sharedCameraRenderer.setSkinSmoothPower(value);
    }
}
