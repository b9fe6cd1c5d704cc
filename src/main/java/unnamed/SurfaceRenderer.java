/*
 * Runs a render loop on its own EGL context. run sets up an OpenGL ES 2 context and a surface (a
 * window surface on the given SurfaceTexture, or an off-screen pbuffer of width by height when
 * there is none), calls onInitialize, then calls drawFrame repeatedly and sleeps to hold
 * frameRate. stop clears the running flag, and the loop then calls onRelease, tears down EGL and
 * signals completion. waitReady blocks until setup ends and waitFinished until teardown ends, so
 * other threads can order their work around the render thread.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.opengl.GLUtils;
import android.os.SystemClock;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public abstract class SurfaceRenderer implements Runnable {
    private final String tag;
    /**
     * volatile so that a stop() from another thread is seen by the loop.
     */
    private volatile boolean running;
    // 每秒渲染帧数
    protected float frameRate = 60f;
    /**
     * Null selects a pbuffer surface in initEgl.
     */
    protected final SurfaceTexture mSurfaceTexture;
    protected int width, height;
    private EGL10 egl;
    private EGLDisplay eglDisplay;
    private EGLSurface eglSurface;
    private EGLContext eglContext;
    /**
     * Called on the render thread once the context is current, before the first frame.
     */
    protected abstract void onInitialize();
    private long lastTime = 0;
    private int frameCount = 0;
    protected abstract boolean drawFrame();
    /**
     * Called after the loop ends and before EGL teardown, so GL objects can still be deleted while
     * the context is current.
     */
    protected abstract void onRelease();

    public SurfaceRenderer(SurfaceTexture mSurfaceTexture, int width, int height, float frameRate, String tag) {
        this.mSurfaceTexture = mSurfaceTexture;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        // running starts true; a stop() before the thread begins skips every frame, but setup and
        // teardown still run.
        this.running = true;
        this.tag = tag;
    }

    /**
     * Passes this runnable to ThreadUtil.startNamedThread, using the tag as the name.
     */
    public void register() {
        ThreadUtil.startNamedThread(tag, this);

    }

    @Override
    public void run() {
        try {
            initEgl();
            onInitialize();
        } finally {
            // Signalled after onInitialize returns, so waiters see a fully initialised subclass;
            // also signalled if initialisation throws, so waiters are not left blocked.
            synchronized (readyLock) {
                ready = true;
                readyLock.notifyAll();
            }
        }

        while (running) {
            long start = SystemClock.elapsedRealtime();
            drawFrame();
            // A frameRate of -1 turns pacing off. Otherwise, 60 gives (long)(1000/60.0) = 16 ms
            // per frame: a 5 ms frame sleeps 11 ms, and a frame of 16 ms or more does not sleep.
            if (-1.0f != frameRate) {
                long cost = SystemClock.elapsedRealtime() - start;
                long targetFrameTime = (long) (1000.0f / frameRate);
                long diff = targetFrameTime - cost;

                if (diff > 0) {
                    SystemClock.sleep(diff);
                }
            }
        }
        // Cleanup runs on the render thread, where the context is current.
        onRelease();
        releaseEgl();
        synchronized (finishedLock) {
            finished = true;
            finishedLock.notifyAll();
        }
    }

    private void initEgl() {
        // The display must be initialized before a config can be chosen, and both the context and
        // the surface need that config before eglMakeCurrent.
        egl = (EGL10) EGLContext.getEGL();

        eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        int[] versions = new int[2];
        // Fills versions with the EGL major and minor version.
        egl.eglInitialize(eglDisplay, versions);

        EGLConfig eglConfig = chooseConfig();
        eglContext = createContext(egl, eglDisplay, eglConfig);

        if (mSurfaceTexture == null) {
            int[] surfaceAttribs = {
                    EGL10.EGL_WIDTH, width,
                    EGL10.EGL_HEIGHT, height,
                    EGL10.EGL_NONE
            };

            eglSurface = egl.eglCreatePbufferSurface(eglDisplay, eglConfig, surfaceAttribs);
        } else {
            eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, mSurfaceTexture, null);
        }


        // A failed surface aborts setup with the EGL error text, while run's finally block still
        // marks the renderer ready.
        if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE) {
            throw new RuntimeException("Egl Error: " + GLUtils.getEGLErrorString(egl.eglGetError()));
        }

        if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            throw new RuntimeException("Egl Make current error: " + GLUtils.getEGLErrorString(egl.eglGetError()));
        }
    }

    /**
     * Rebinds this renderer's context and surface to the calling thread, since EGL contexts are
     * current per thread.
     */
    public void makeCurrent() {
        if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            throw new RuntimeException("Egl Make current error: " + GLUtils.getEGLErrorString(egl.eglGetError()));
        }
    }

    /**
     * Unbinds first so the surface and context are not current while they are destroyed, then
     * terminates the display.
     */
    private void releaseEgl() {
        egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(eglDisplay, eglSurface);
        egl.eglDestroyContext(eglDisplay, eglContext);
        egl.eglTerminate(eglDisplay);
    }

    private EGLContext createContext(EGL10 egl, EGLDisplay eglDisplay, EGLConfig eglConfig) {
        // Local name for the attribute key; the value 2 requests an OpenGL ES 2 context.
        final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
        int[] attrs = {
                EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE

        };
        return egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, attrs);
    }

    private EGLConfig chooseConfig() {
        int[] configNum = new int[1];
        EGLConfig[] configs = new EGLConfig[1];
        int[] attribs = getConfigAttribs();
        // Asks for at most one matching config; configNum receives how many were returned.
        boolean isChoose = egl.eglChooseConfig(eglDisplay, attribs, configs, 1, configNum);
        if (!isChoose) {
            throw new IllegalArgumentException("Failed to choose egl config: " + GLUtils.getEGLErrorString(egl.eglGetError()));
        }
        // When no config matches, the result is null rather than an exception.
        return configNum[0] > 0 ? configs[0] : null;
    }

    /**
     * RGBA at 8 bits per channel, with no depth or stencil buffer.
     */
    private int[] getConfigAttribs() {
        return new int[]{
                EGL10.EGL_RENDERABLE_TYPE, 4,
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_DEPTH_SIZE, 0,
                EGL10.EGL_STENCIL_SIZE, 0,
                EGL10.EGL_NONE
        };
    }

    /**
     * Only requests the stop: the loop exits after its current frame and sleep, and waitFinished
     * blocks until teardown is done.
     */
    public void stop() {
        running = false;
        Log.d("SurfaceRenderer", "stop");
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            super.finalize();
            Log.d("SurfaceRenderer", "finalize");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    private final Object readyLock = new Object();
    private boolean ready = false;
    /**
     * Returns once run has finished setup, whether or not it succeeded; the loop guards against
     * spurious wakeups, and interrupts are swallowed so waiting continues.
     */
    public void waitReady() {
        synchronized (readyLock) {
            while (!ready) {
                try {
                    readyLock.wait();
                } catch (InterruptedException e) {
                    // ignore
                }
            }
        }
    }

    private final Object finishedLock = new Object();
    private boolean finished = false;
    /**
     * Returns once onRelease and EGL teardown are complete, with the same wait loop and interrupt
     * handling as waitReady.
     */
    public void waitFinished() {
        synchronized (finishedLock) {
            while (!finished) {
                try {
                    finishedLock.wait();
                } catch (InterruptedException e) {
                    // ignore
                }
            }
        }
    }
}
