/*
 * Shared stateless callback that treats its argument as a surface holder and passes it to
 * SurfaceTask.removeFromRenderThread.
 */
package unnamed;

final class GlReleaseConsumer implements ValueCallback2 {
    private static final GlReleaseConsumer INSTANCE = new GlReleaseConsumer();
    
    private GlReleaseConsumer() {
    }

    public static ValueCallback2 instance() {
        return INSTANCE;
    }

    @Override
    public void call(final Object o) {
        SurfaceTask.removeFromRenderThread((ObservableValue2) o);
    }
}
