/*
 * Shared stateless callback that makes a given GlSurface current through
 * SurfaceTask.makeCurrentQuietly, which logs failures instead of throwing them.
 */
package unnamed;

import com.linecorp.looks.android.gl.GlSurface;

final class GlErrorConsumer implements ValueCallback2 {
    private static final GlErrorConsumer INSTANCE = new GlErrorConsumer();
    
    private GlErrorConsumer() {
    }

    public static ValueCallback2 instance() {
        return INSTANCE;
    }

    @Override
    public void call(final Object o) {
        SurfaceTask.makeCurrentQuietly((GlSurface) o);
    }
}
