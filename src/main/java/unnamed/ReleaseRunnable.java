package unnamed;

/**
 * Runnable that runs full surface teardown on the thread it is posted to.
 */
final class ReleaseRunnable implements Runnable {
    private final SurfaceTask surfaceTask;
    private final GlRenderThread renderThread;

    private ReleaseRunnable(final SurfaceTask surfaceTask, final GlRenderThread renderThread) {
        this.surfaceTask = surfaceTask;
        this.renderThread = renderThread;
    }

    public static Runnable create(final SurfaceTask surfaceTask, final GlRenderThread renderThread) {
        return new ReleaseRunnable(surfaceTask, renderThread);
    }

    @Override
    public void run() {
        surfaceTask.releaseAll(renderThread);
    }
}
