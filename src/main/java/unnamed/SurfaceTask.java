/*
 * View model that ties an Android SurfaceHolder to a GL window surface on the shared lookSync
 * render thread. setSurface builds the GL surface only when the thread's GL context is present; it
 * releases the previously held surface, makes the new one current, stores it in surfaceHolderSlot
 * and registers it with the render thread. onSurfaceDestroyed releases the held surface. The
 * release callback added in the constructor posts releaseAll to the render thread, which releases
 * the context's current binding, removes the held surface from the thread and makes the thread's
 * current surface current. Small single-purpose consumer classes carry each step through ifPresent
 * calls.
 */
package unnamed;

import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.linecorp.looks.android.data.Size;
import com.linecorp.looks.android.gl.EglCore;
import com.linecorp.looks.android.gl.GlSurface;

public class SurfaceTask extends BaseViewModel {
    /**
     * Holds an optional GL surface and starts empty; each new surface replaces the whole holder
     * instead of filling the existing one.
     */
    public final ObservableValue<ObservableValue2<GlSurface>> surfaceHolderSlot = new ObservableValue<ObservableValue2<GlSurface>>(new ObservableValue2());
    /**
     * Last size reported by setSurfaceSize; 256 by 256 until the first report.
     */
    public final ObservableValue<Size> surfaceSize = new ObservableValue<Size>(new Size(256, 256));
    /**
     * Latest Android Surface passed to setSurface.
     */
    private final ObservableValue2<Surface> pendingSurface = new ObservableValue2<Surface>();

    public SurfaceTask() {
        super();
        this.addReleaseCallback(ReleaseCall.create(this));
        Logger.debug("GL GLSurfaceTask Init " + Thread.currentThread());
    }
    
    void releaseSurface() {
        final GlRenderThread renderThread = AppComponents.getInstance().lookSync;
        Logger.debug("GL GLSurfaceTask Try Release " + renderThread.thread);
        // The release work is posted rather than run here, so the GL calls in releaseAll happen on
        // the render thread.
        renderThread.thread.post(ReleaseRunnable.create(this, renderThread));
    }

    void releaseAll(final GlRenderThread renderThread) {
        Logger.debug("GL GLSurfaceTask Release " + Thread.currentThread());
        // Order: first release the context's current binding, then remove the held surface from
        // the render thread, then make the thread's current surface current.
        renderThread.glContext.ifPresent(GlRenderConsumer.instance());
        this.surfaceHolderSlot.ifPresent(GlReleaseConsumer.instance());
        AppComponents.getInstance().lookSync.currentSurface().ifPresent(GlErrorConsumer.instance());
    }

    // Hands the held surface back to the render thread for removal.
    static void removeFromRenderThread(final ObservableValue2 holder) {
        final GlRenderThread renderThread = AppComponents.getInstance().lookSync;
        holder.ifPresent(GlCurrentConsumer.create(renderThread));
    }

    /**
     * Logs and swallows any exception from makeCurrent, so the release pass continues after a
     * failure.
     */
    static void makeCurrentQuietly(final GlSurface glSurface) {
        try {
            glSurface.makeCurrent();
        }
        catch (Exception e) {
            Log.e("GLSurfaceTask", "make current error");
            e.printStackTrace();
        }
    }

    
    public void setSurface(final SurfaceHolder holder) {
        final Surface surface = holder.getSurface();
        this.pendingSurface.set(surface);
        final GlRenderThread renderThread = AppComponents.getInstance().lookSync;
        // When no GL context exists yet, the surface is only recorded in pendingSurface and no GL
        // surface is created.
        renderThread.glContext.ifPresent(SurfaceCreateConsumer.create(this, surface, holder, renderThread));
    }

    void createSurface(final Surface surface, final SurfaceHolder holder, final GlRenderThread renderThread, final EglCore eglCore) {
        // A null or no longer valid Surface leaves the held GL surface in place.
        if (surface != null && surface.isValid()) {
            // Releases the previously held GL surface before building its replacement.
            this.surfaceHolderSlot.ifPresent(GlSurfaceSetConsumer.instance());
            try {
                final GlSurface glSurface = GlFactory.createSurface(eglCore, surface, holder, EditCallFinisher.create(renderThread), true);
                glSurface.makeCurrent();
                // Stored only after makeCurrent succeeds; if creation or makeCurrent throws, the
                // stack trace is printed and the slot keeps the old holder, whose surface was
                // already released.
                this.surfaceHolderSlot.set(new ObservableValue2<GlSurface>(glSurface));
                AppComponents.getInstance().lookSync.addSurface(glSurface);
            }
            catch (RuntimeException ex) {
                ex.printStackTrace();
            }
        }
    }

    static void releaseReplacedSurface(final ObservableValue2 holder) {
        holder.ifPresent(GlSurfaceDisposeConsumer.instance());
    }
    
    public void setSurfaceSize(final SurfaceHolder holder, final int width, final int height) {
        // Publishes the new width and height as a Size to surfaceSize observers.
        this.surfaceSize.set(new Size(width, height));
    }

    static void releaseDestroyedSurface(final ObservableValue2 holder) {
        holder.ifPresent(GlSurfaceReleaseConsumer.instance());
    }
    
    public void onSurfaceDestroyed(final SurfaceHolder holder) {
        // Releases the held GL surface but leaves its holder in the slot.
        this.surfaceHolderSlot.ifPresent(SurfaceDestroyConsumer.instance());
    }
}
