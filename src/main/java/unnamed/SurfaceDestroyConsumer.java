/*
 * Shared stateless callback that passes the current surface holder to
 * SurfaceTask.releaseDestroyedSurface when the Android surface is destroyed.
 */
package unnamed;

final class SurfaceDestroyConsumer implements ValueCallback2 {
    private static final SurfaceDestroyConsumer INSTANCE = new SurfaceDestroyConsumer();
    
    private SurfaceDestroyConsumer() {
    }

    public static ValueCallback2 instance() {
        return INSTANCE;
    }

    @Override
    public void call(final Object o) {
        SurfaceTask.releaseDestroyedSurface((ObservableValue2) o);
    }
}
