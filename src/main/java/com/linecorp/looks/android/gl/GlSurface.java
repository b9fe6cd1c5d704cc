package com.linecorp.looks.android.gl;

/**
 * A window surface GL draws into. makeCurrent throws a RuntimeException when EGL refuses it.
 */
public interface GlSurface extends BaseGlSurface {
    void makeCurrent();

    void swapBuffers();

    void release();

    /**
     * The core this surface was made on. Its context is the one made current.
     */
    EglCore getContext();
}
