package unnamed;

/**
 * Runnable that runs full surface teardown on the thread it is posted to, or, made for a
 * ConfirmGLTask, releases that task's GL resources there.
 */
final class ReleaseRunnable implements Runnable {
    private final SurfaceTask surfaceTask;
    private final GlRenderThread renderThread;
    private final ConfirmGLTask owner;

    private ReleaseRunnable(final SurfaceTask surfaceTask, final GlRenderThread renderThread) {
        this.surfaceTask = surfaceTask;
        this.renderThread = renderThread;
        this.owner = null;
    }

    private ReleaseRunnable(ConfirmGLTask owner) {
        this.surfaceTask = null;
        this.renderThread = null;
        this.owner = owner;
    }

    public static Runnable create(final SurfaceTask surfaceTask, final GlRenderThread renderThread) {
        return new ReleaseRunnable(surfaceTask, renderThread);
    }

    public static Runnable create(ConfirmGLTask owner) {
        return new ReleaseRunnable(owner);
    }

    @Override
    public void run() {
        if (owner != null) {
            // Defers release on the owner until this runnable is run.
            owner.release();
        } else {
            surfaceTask.releaseAll(renderThread);
        }
    }
}
