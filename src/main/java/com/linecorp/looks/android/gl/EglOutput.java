/*
 * Owns one window surface made by a shared EglCoreImpl. A subclass creates the surface with one of
 * the create methods. Drawing then means makeCurrent, GL calls and swapBuffers. destroySurface
 * frees the surface and runs the release callback once. The surface handle is the only state here;
 * the core, its context and display belong to the caller.
 */
package com.linecorp.looks.android.gl;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;
import android.view.SurfaceHolder;

import unnamed.VoidCallback;

/**
 * An EGL14 window surface on an {@link EglCoreImpl}. onRelease, when given, runs after the surface
 * is destroyed.
 */
public class EglOutput implements BaseGlSurface {
    private final EglCoreImpl eglCore;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    private VoidCallback onRelease;

    protected EglOutput(EglCoreImpl eglCore) {
        this.eglCore = eglCore;
    }

    /**
     * The holder is used when the surface is null.
     */
    protected void createFromSurface(Surface surface, SurfaceHolder holder, VoidCallback onRelease) {
        // The Surface wins over the holder when both are given.
        this.eglSurface = eglCore.createWindowSurface(surface != null ? surface : holder);
        this.onRelease = onRelease;
    }

    protected void createFromSurfaceTexture(SurfaceTexture surfaceTexture, SurfaceHolder holder, VoidCallback onRelease) {
        this.eglSurface = eglCore.createWindowSurface(surfaceTexture != null ? surfaceTexture : holder);
        this.onRelease = onRelease;
    }

    protected void destroySurface() {
        // The guard means a second destroy neither frees the surface again nor runs the callback
        // again.
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            eglCore.releaseSurface(eglSurface);
            eglSurface = EGL14.EGL_NO_SURFACE;
            if (onRelease != null) {
                onRelease.call();
            }
        }
    }

    public EglCore getEglCore() {
        return eglCore;
    }

    public void makeCurrent() {
        eglCore.makeCurrent(eglSurface);
    }

    public void swapBuffers() {
        eglCore.swapBuffers(eglSurface);
    }

    public void setPresentationTime(long nsecs) {
        eglCore.setPresentationTime(eglSurface, nsecs);
    }

    @Override
    public void attach() {
        makeCurrent();
    }

    @Override
    public void detach() {
        // Detaching clears whatever context is current on the thread, not only this surface.
        eglCore.detachCurrent();
    }
}
