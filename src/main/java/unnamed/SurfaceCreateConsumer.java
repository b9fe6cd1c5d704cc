/*
 * Callback that receives the render thread's EglCore and calls createSurface on the captured
 * SurfaceTask with it and with the Android Surface, holder and GlRenderThread captured when
 * setSurface ran. GL surface creation therefore waits on a GL context, because setSurface applies
 * this callback only through that context's ifPresent.
 */
package unnamed;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.linecorp.looks.android.gl.EglCore;

final class SurfaceCreateConsumer implements ValueCallback2 {
    private final SurfaceTask surfaceTask;
    private final Surface surface;
    private final SurfaceHolder holder;
    private final GlRenderThread renderThread;

    private SurfaceCreateConsumer(final SurfaceTask surfaceTask, final Surface surface, final SurfaceHolder holder, final GlRenderThread renderThread) {
        this.surfaceTask = surfaceTask;
        this.surface = surface;
        this.holder = holder;
        this.renderThread = renderThread;
    }

    public static ValueCallback2 create(final SurfaceTask surfaceTask, final Surface surface, final SurfaceHolder holder, final GlRenderThread renderThread) {
        return new SurfaceCreateConsumer(surfaceTask, surface, holder, renderThread);
    }

    @Override
    public void call(final Object o) {
        surfaceTask.createSurface(surface, holder, renderThread, (EglCore) o);
    }
}
