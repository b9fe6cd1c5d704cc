/*
 * Wraps one EGL10 window surface created through a LegacyGlRenderer. attachSurface or
 * attachSurfaceTexture creates it, makeCurrent or attach binds it to the calling thread, and
 * swapBuffers presents it. releaseSurface destroys it and then runs the stored onRelease callback.
 * eglSurface holds EGL_NO_SURFACE before any attach and after each release, which lets
 * releaseSurface be called again without releasing twice.
 */
package com.linecorp.looks.android.gl;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLSurface;

import unnamed.VoidCallback;

/**
 * An EGL10 window surface on a {@link LegacyGlRenderer}, for devices below API 17. onRelease,
 * when given, runs after the surface is destroyed.
 */
public class RenderOutput implements BaseGlSurface {
    private final LegacyGlRenderer eglCore;
    private EGLSurface eglSurface = EGL10.EGL_NO_SURFACE;
    private VoidCallback onRelease;

    protected RenderOutput(EglCore eglCore) {
        // The cast throws ClassCastException when the given EglCore is not a LegacyGlRenderer.
        this.eglCore = (LegacyGlRenderer) eglCore;
    }

    /**
     * The holder is used when the surface is null.
     */
    protected void attachSurface(Surface surface, SurfaceHolder holder, VoidCallback onRelease) {
        this.eglSurface = eglCore.createWindowSurface(surface != null ? surface : holder);
        this.onRelease = onRelease;
    }

    protected void attachSurfaceTexture(SurfaceTexture surfaceTexture, SurfaceHolder holder, VoidCallback onRelease) {
        this.eglSurface = eglCore.createWindowSurface(surfaceTexture != null ? surfaceTexture : holder);
        this.onRelease = onRelease;
    }

    protected void releaseSurface() {
        // With this guard, a repeated call does nothing, so onRelease runs at most once for each
        // created surface.
        if (eglSurface != EGL10.EGL_NO_SURFACE) {
            eglCore.releaseSurface(eglSurface);
            eglSurface = EGL10.EGL_NO_SURFACE;
            if (onRelease != null) {
                onRelease.call();
            }
        }
    }

    public EglCore getContext() {
        return eglCore;
    }

    public void makeCurrent() {
        eglCore.makeCurrent(eglSurface);
    }

    public void swapBuffers() {
        eglCore.swapBuffers(eglSurface);
    }

    @Override
    public void attach() {
        makeCurrent();
    }

    @Override
    public void detach() {
        eglCore.detachCurrent();
    }
}
