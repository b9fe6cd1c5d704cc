package com.linecorp.looks.android.gl;

/**
 * An EGL display and context owned by one render thread. Surfaces made on it are {@link GlSurface}s.
 */
public interface EglCore {
    /**
     * Makes no context current on the calling thread.
     */
    void detachCurrent();

    /**
     * Same as detachCurrent; called while the surfaces of the context are torn down.
     */
    void releaseCurrent();

    /**
     * Destroys the context and lets go of the display. Detach first on the owning thread.
     */
    void release();
}
