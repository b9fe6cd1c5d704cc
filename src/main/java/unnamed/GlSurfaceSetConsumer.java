/*
 * Shared stateless callback that receives the holder of the previous GL surface and passes it to
 * SurfaceTask.releaseReplacedSurface for release.
 */
package unnamed;

final class GlSurfaceSetConsumer implements ValueCallback2 {
    private static final GlSurfaceSetConsumer INSTANCE = new GlSurfaceSetConsumer();
    
    private GlSurfaceSetConsumer() {
    }

    public static ValueCallback2 instance() {
        return INSTANCE;
    }

    @Override
    public void call(final Object o) {
        SurfaceTask.releaseReplacedSurface((ObservableValue2) o);
    }
}
