/*
 * Shared stateless callback that releases the GlSurface it receives; SurfaceTask applies it to the
 * old surface before creating a replacement.
 */
package unnamed;

import com.linecorp.looks.android.gl.GlSurface;

final class GlSurfaceDisposeConsumer implements ValueCallback2 {
    private static final GlSurfaceDisposeConsumer INSTANCE = new GlSurfaceDisposeConsumer();
    
    private GlSurfaceDisposeConsumer() {
    }

    public static ValueCallback2 instance() {
        return INSTANCE;
    }

    @Override
    public void call(final Object o) {
        ((GlSurface)o).release();
    }
}
