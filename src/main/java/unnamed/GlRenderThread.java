/*
 * Owns a dedicated render thread and the EGL context made on it. The constructor registers an end
 * action, starts the thread and posts context creation, so glContext is filled on the render
 * thread itself. When the view model ends, that action posts a runnable which, if a context
 * exists, detaches and releases it and then quits the thread, so teardown runs after work already
 * queued there. The rest are small holders: a slot for the current LookRenderer, a list of
 * surfaces whose last entry counts as current, an optional release callback and one-time GL state
 * setup.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.opengl.GLES20;

import com.linecorp.looks.android.LooksApp;
import com.linecorp.looks.android.gl.EglCore;
import com.linecorp.looks.android.gl.GlSurface;
import com.linecorp.looks.android.gl.LookRenderer;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class GlRenderThread extends BaseViewModel {

    public final GLExecutor thread;
    /**
     * Empty until the posted RenderInitRunnable has run on the render thread.
     */
    public final ObservableValue2<EglCore> glContext;
    public final ObservableValue2<LookRenderer> taskSlot;
    /**
     * Numbers thread names across instances, e.g. the first thread is named "RenderThread - 0".
     */
    private static final AtomicInteger threadCounter = new AtomicInteger(0);

    private VoidCallback releaseCallback = null;
    private boolean isInitialized = false;
    private ArrayList<GlSurface> surfaces = new ArrayList<>();

    public GlRenderThread() {
        this.thread = LoaderFactory.create("RenderThread - " + threadCounter.getAndIncrement());
        this.glContext = new ObservableValue2<>();
        this.taskSlot = new ObservableValue2<>();
        // Posted rather than run here, so GlFactory.createRenderer runs on the render thread
        // instead of the caller's.
        this.startThread(RenderInitRunnable.create(this));
    }

    void createContext() {
        this.glContext.setValue(GlFactory.createRenderer());
    }

    private void startThread(final Runnable runnable) {
        this.setupThread();
        this.thread.start();
        this.thread.post(runnable);
    }

    private void setupThread() {
        this.addEndAction(RenderSetupAction.create(this));
    }

    void initRenderThread() {
        this.thread.post(RenderTeardownRunnable.create(this));
    }

    void setupContext() {
        this.glContext.ifPresent(RenderReleaseCallback.create(this));
    }

    /**
     * Detaches before releasing and quits only afterwards, so the thread is still alive for the
     * release itself.
     */
    void releaseContext(final EglCore core) {
        Logger.error("GL Release " + Thread.currentThread());
        core.detachCurrent();
        core.release();
        Logger.error("GL Thread Release " + Thread.currentThread());
        this.thread.quitSafely();
    }

    public void setReleaseCallback(VoidCallback callback) {
        this.releaseCallback = callback;
    }

    public VoidCallback getReleaseCallback() {
        return this.releaseCallback;
    }

    public void runReleaseCallback() {
        // Does nothing while no callback is set.
        if (releaseCallback != null) {
            releaseCallback.call();
        }
    }

    private boolean supportsGles2(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // 0x00020000 is the reqGlEsVersion encoding of OpenGL ES 2.0, major version in the upper
        // 16 bits.
        int glEs2Version = 0x00020000;
        return am.getDeviceConfigurationInfo().reqGlEsVersion >= glEs2Version;
    }

    /**
     * Throws IllegalStateException on devices reporting less than ES 2.0; otherwise sets fixed
     * state on the context current on the calling thread: no scissor, stencil, depth or culling,
     * dithering on, opaque black clear colour.
     */
    public void initGl() {
        if (!supportsGles2(LooksApp.getAppContext()))
            throw new IllegalStateException(
                    "OpenGL ES 2.0 is not supported on this device.");

        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
        GLES20.glDisable(GLES20.GL_STENCIL_TEST);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glDepthMask(false);
        GLES20.glEnable(GLES20.GL_DITHER);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
    }

    /**
     * Runs initGl at most once per instance; the flag is set before the call, so an exception from
     * initGl is not retried.
     */
    public void ensureInitialized() {
        if (!isInitialized) {
            isInitialized = true;
            initGl();
        }
    }

    /**
     * Runs the task on the render thread, after the work already queued there.
     */
    public void post(VoidCallback task) {
        this.thread.post(VoidCallbackRunnable.create(task));
    }

    public void setTask(LookRenderer task) {
        taskSlot.setValue(task);
    }

    public void addSurface(GlSurface surface) {
        surfaces.add(surface);
    }

    public void removeSurface(GlSurface surface) {
        surfaces.remove(surface);
    }

    /**
     * Returns an empty holder when no surface is registered, otherwise the most recently added
     * one; removing that surface makes the one added before it current again.
     */
    public ObservableValue2<GlSurface> currentSurface() {
        if (surfaces.isEmpty()) {
            return new ObservableValue2<>();
        } else {
            return new ObservableValue2<>(surfaces.get(surfaces.size() - 1));
        }
    }
}
