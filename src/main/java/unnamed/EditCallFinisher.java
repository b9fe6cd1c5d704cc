/*
 * Callback that runs the release callback of the GlRenderThread captured at creation; SurfaceTask
 * passes it to GlFactory.createSurface for each new GL surface.
 */
package unnamed;

final class EditCallFinisher implements VoidCallback {
    private final GlRenderThread renderThread;

    private EditCallFinisher(final GlRenderThread renderThread) {
        this.renderThread = renderThread;
    }

    public static VoidCallback create(final GlRenderThread renderThread) {
        return new EditCallFinisher(renderThread);
    }

    @Override
    public void call() {
        renderThread.runReleaseCallback();
    }
}
