/*
 * Does the same job as EglCoreImpl through the older EGL10 API. The constructor opens the default
 * display, picks an RGBA8888 ES 2 config and creates a context. That context shares with no other
 * context, and the config has no recordable flag. Window surfaces are made with the stored config
 * and passed back into makeCurrent, swapBuffers and releaseSurface. detachCurrent and release end
 * the work, and after release the display is EGL_NO_DISPLAY, so both become no-ops.
 */
package com.linecorp.looks.android.gl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * EGL10 core for devices below API 17, where EGL14 is missing: a GLES 2 context on the default
 * display.
 */
public class LegacyGlRenderer implements EglCore {
    /**
     * These are declared here because the EGL10 interface has no fields for them.
     */
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int EGL_OPENGL_ES2_BIT = 4;

    /**
     * The EGL10 entry point is taken from the static EGLContext.getEGL.
     */
    private final EGL10 egl = (EGL10) EGLContext.getEGL();
    private EGLDisplay display = EGL10.EGL_NO_DISPLAY;
    private EGLContext context = EGL10.EGL_NO_CONTEXT;
    private EGLConfig config = null;

    public LegacyGlRenderer() {
        display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (!egl.eglInitialize(display, version)) {
            throw new RuntimeException("unable to initialize EGL10");
        }
        int[] attribList = {
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Only one config is requested, and configs[0] is the one used.
        if (!egl.eglChooseConfig(display, attribList, configs, 1, numConfigs)) {
            throw new RuntimeException("unable to find an RGBA8888 ES2 EGL config");
        }
        config = configs[0];
        // The attribute list asks for a client version 2 context, which ES 2 shaders need.
        context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, new int[]{EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE});
        if (context == null || context == EGL10.EGL_NO_CONTEXT) {
            throw new RuntimeException("eglCreateContext failed: " + egl.eglGetError());
        }
    }

    /**
     * window is a Surface, SurfaceTexture or SurfaceHolder.
     */
    public EGLSurface createWindowSurface(Object window) {
        // A null attribute list leaves every surface attribute at its default.
        EGLSurface surface = egl.eglCreateWindowSurface(display, config, window, null);
        if (surface == null || surface == EGL10.EGL_NO_SURFACE) {
            throw new RuntimeException("eglCreateWindowSurface failed: " + egl.eglGetError());
        }
        return surface;
    }

    public void makeCurrent(EGLSurface surface) {
        if (!egl.eglMakeCurrent(display, surface, surface, context)) {
            throw new RuntimeException("eglMakeCurrent failed: " + egl.eglGetError());
        }
    }

    /**
     * A failed swap returns false here, whereas a failed makeCurrent throws.
     */
    public boolean swapBuffers(EGLSurface surface) {
        return egl.eglSwapBuffers(display, surface);
    }

    public void releaseSurface(EGLSurface surface) {
        egl.eglDestroySurface(display, surface);
    }

    @Override
    public void detachCurrent() {
        if (display != EGL10.EGL_NO_DISPLAY) {
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        }
    }

    @Override
    public void releaseCurrent() {
        detachCurrent();
    }

    @Override
    public void release() {
        // The context is destroyed and then the display terminated. The fields are cleared, so a
        // second call does nothing.
        if (display != EGL10.EGL_NO_DISPLAY) {
            egl.eglDestroyContext(display, context);
            egl.eglTerminate(display);
        }
        display = EGL10.EGL_NO_DISPLAY;
        context = EGL10.EGL_NO_CONTEXT;
    }
}
