/*
 * Carries a surface from either the EGL10 (javax.microedition.khronos) or the EGL14
 * (android.opengl) API; each constructor fills only its own field, so the getter for the other API
 * returns null.
 */
package com.linecorp.looks.android.gl;

/**
 * EglSurface(egl10) or EGLSurface(egl14)
 */
public class EglSurfaceHolder {

    public EglSurfaceHolder(javax.microedition.khronos.egl.EGLSurface surface) {
        this.khronosSurface = surface;
    }

    public EglSurfaceHolder(android.opengl.EGLSurface surface) {
        this.eglSurface = surface;
    }

    public javax.microedition.khronos.egl.EGLSurface getKhronosSurface() {
        return khronosSurface;
    }

    public android.opengl.EGLSurface getEglSurface() {
        return eglSurface;
    }

    private javax.microedition.khronos.egl.EGLSurface khronosSurface;
    private android.opengl.EGLSurface eglSurface;
}
