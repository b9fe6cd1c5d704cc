/*
 * No-argument callback that turns lip gloss on or off on the shared camera renderer, using the
 * flag captured by create.
 */
package unnamed;

final class BooleanFlagCall implements VoidCallback {
    private final boolean enabled;

    private BooleanFlagCall(final boolean enabled) {
        this.enabled = enabled;
    }

    public static VoidCallback create(final boolean enabled) {
        return new BooleanFlagCall(enabled);
    }

    @Override
    public void call() {
        GLRenderTask.sharedCameraRenderer.useLipGloss(enabled);
    }
}
