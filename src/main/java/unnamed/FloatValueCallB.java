/*
 * Callback that, when called, passes the captured float to setEnlargePower on the shared camera
 * renderer.
 */
package unnamed;

final class FloatValueCallB implements VoidCallback {
    private final float value;

    private FloatValueCallB(final float value) {
        this.value = value;
    }

    public static VoidCallback create(final float value) {
        return new FloatValueCallB(value);
    }

    @Override
    public void call() {
        GLRenderTask.sharedCameraRenderer.setEnlargePower(value);
    }
}
