/*
 * Callback that, when called, passes the captured float to setShapePower on the shared camera
 * renderer.
 */
package unnamed;

final class FloatValueCallC implements VoidCallback {
    private final float value;

    private FloatValueCallC(final float value) {
        this.value = value;
    }

    public static VoidCallback create(final float value) {
        return new FloatValueCallC(value);
    }

    @Override
    public void call() {
        GLRenderTask.sharedCameraRenderer.setShapePower(value);
    }
}
