/*
 * A VoidCallback that empties the owner's activeRenderer slot; CameraSurfaceCallback builds it
 * into a Command in its constructor.
 */
package unnamed;

final class SurfaceResumeCallback implements VoidCallback {
    private final CameraSurfaceCallback owner;

    private SurfaceResumeCallback(CameraSurfaceCallback owner) {
        this.owner = owner;
    }

    public static VoidCallback create(CameraSurfaceCallback owner) {
        return new SurfaceResumeCallback(owner);
    }

    @Override
    public void call() {
        owner.clearActiveRenderer();
    }
}
