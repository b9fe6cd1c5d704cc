/*
 * Callback that calls releaseSurface on the captured SurfaceTask; SurfaceTask registers it as its
 * own release callback in its constructor.
 */
package unnamed;

final class ReleaseCall implements VoidCallback {
    private final SurfaceTask surfaceTask;

    private ReleaseCall(final SurfaceTask surfaceTask) {
        this.surfaceTask = surfaceTask;
    }

    public static VoidCallback create(final SurfaceTask surfaceTask) {
        return new ReleaseCall(surfaceTask);
    }

    @Override
    public void call() {
        surfaceTask.releaseSurface();
    }
}
