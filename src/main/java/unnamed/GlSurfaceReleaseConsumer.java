/*
 * Shared stateless callback that releases the GlSurface it receives; SurfaceTask applies it when
 * its surface is reported destroyed.
 */
package unnamed;

import com.linecorp.looks.android.gl.GlSurface;

final class GlSurfaceReleaseConsumer implements ValueCallback2 {
    private static final GlSurfaceReleaseConsumer INSTANCE = new GlSurfaceReleaseConsumer();
    
    private GlSurfaceReleaseConsumer() {
    }

    public static ValueCallback2 instance() {
        return INSTANCE;
    }

    @Override
    public void call(final Object o) {
        ((GlSurface)o).release();
    }
}
