/*
 * Shared stateless callback that calls releaseCurrent on the EglCore it receives;
 * SurfaceTask.releaseAll applies it to the render thread's GL context.
 */
package unnamed;

import com.linecorp.looks.android.gl.EglCore;

final class GlRenderConsumer implements ValueCallback2 {
    private static final GlRenderConsumer INSTANCE = new GlRenderConsumer();
    
    private GlRenderConsumer() {
    }

    public static ValueCallback2 instance() {
        return INSTANCE;
    }

    @Override
    public void call(final Object o) {
        ((EglCore)o).releaseCurrent();
    }
}
