/*
 * Callback that receives a GlSurface and removes it from the GlRenderThread captured at creation;
 * SurfaceTask.removeFromRenderThread applies it to a held surface.
 */
package unnamed;

final class GlCurrentConsumer implements ValueCallback2 {
    private final GlRenderThread renderThread;

    private GlCurrentConsumer(final GlRenderThread renderThread) {
        this.renderThread = renderThread;
    }

    public static ValueCallback2 create(final GlRenderThread renderThread) {
        return new GlCurrentConsumer(renderThread);
    }

    @Override
    public void call(final Object o) {
        renderThread.removeSurface((com.linecorp.looks.android.gl.GlSurface) o);
    }
}
