/*
 * No-argument callback that passes the captured boolean to the shared camera renderer's
 * setDebugShapeFlag each time it is called.
 */
package unnamed;

final class BooleanFlagCallB implements VoidCallback {
    private final boolean enabled;

    private BooleanFlagCallB(final boolean enabled) {
        this.enabled = enabled;
    }

    public static VoidCallback create(final boolean enabled) {
        return new BooleanFlagCallB(enabled);
    }

    @Override
    public void call() {
        GLRenderTask.sharedCameraRenderer.setDebugShapeFlag(enabled);
    }
}
