/*
 * The constructor opens one EGL14 default display and creates a GLES 2 context on it. The display,
 * context and config it picks are shared by every surface method. Window surfaces are built with
 * that same config. Callers make a surface current, draw, swap, optionally stamp a presentation
 * time, and destroy their surfaces before release tears down the context and the display. After
 * release the display is EGL_NO_DISPLAY, so a later detachCurrent or release does nothing.
 */
package com.linecorp.looks.android.gl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

/**
 * EGL14 core (API 17 and later): a GLES 2 context on the default display, with a config that a
 * video encoder's input surface also accepts.
 */
public class EglCoreImpl implements EglCore {
    // EGL_RECORDABLE_ANDROID, from EGLExt on API 26
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLConfig config = null;

    public EglCoreImpl() {
        this(EGL14.EGL_NO_CONTEXT);
    }

    /**
     * Textures of sharedContext can be drawn in this context.
     */
    public EglCoreImpl(EGLContext sharedContext) {
        // A failure to get a display throws right away, before any state is set up.
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("unable to get EGL14 display");
        }
        int[] version = new int[2];
        // The major version goes into index 0 and the minor version into index 1 of the same
        // array.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            // The display is reset when initialization fails, so that no half-initialized display
            // is kept.
            display = EGL14.EGL_NO_DISPLAY;
            throw new RuntimeException("unable to initialize EGL14");
        }
        // The config asks for 8 bits per channel, ES 2 rendering and the recordable flag. The
        // recordable flag is what lets encoder input surfaces accept this config.
        int[] attribList = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };
        // Only one matching config is requested, and configs[0] is the one used.
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(display, attribList, 0, configs, 0, configs.length, numConfigs, 0)) {
            throw new RuntimeException("unable to find an RGBA8888 ES2 EGL config");
        }
        config = configs[0];
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        // A null shared context is treated as no shared context.
        context = EGL14.eglCreateContext(display, config, sharedContext == null ? EGL14.EGL_NO_CONTEXT : sharedContext, contextAttribs, 0);
        if (context == null || context == EGL14.EGL_NO_CONTEXT) {
            throw new RuntimeException("eglCreateContext failed: " + EGL14.eglGetError());
        }
    }

    /**
     * window is a Surface, SurfaceTexture or SurfaceHolder.
     */
    public EGLSurface createWindowSurface(Object window) {
        int[] surfaceAttribs = {EGL14.EGL_NONE};
        EGLSurface surface = EGL14.eglCreateWindowSurface(display, config, window, surfaceAttribs, 0);
        if (surface == null || surface == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("eglCreateWindowSurface failed: " + EGL14.eglGetError());
        }
        return surface;
    }

    public void makeCurrent(EGLSurface surface) {
        if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
            throw new RuntimeException("eglMakeCurrent failed: " + EGL14.eglGetError());
        }
    }

    /**
     * A failed swap returns false here, whereas a failed makeCurrent throws.
     */
    public boolean swapBuffers(EGLSurface surface) {
        return EGL14.eglSwapBuffers(display, surface);
    }

    /**
     * nsecs is a timestamp in nanoseconds attached to the next frame swapped on this surface.
     */
    public void setPresentationTime(EGLSurface surface, long nsecs) {
        EGLExt.eglPresentationTimeANDROID(display, surface, nsecs);
    }

    public void releaseSurface(EGLSurface surface) {
        EGL14.eglDestroySurface(display, surface);
    }

    public EGLContext getEglContext() {
        return context;
    }

    @Override
    public void detachCurrent() {
        if (display != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        }
    }

    @Override
    public void releaseCurrent() {
        detachCurrent();
    }

    @Override
    public void release() {
        // The context is destroyed, the thread is released and the display is terminated. Then the
        // fields are cleared, so a second call does nothing.
        if (display != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglDestroyContext(display, context);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display);
        }
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        config = null;
    }
}
