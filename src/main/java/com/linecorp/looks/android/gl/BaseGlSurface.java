package com.linecorp.looks.android.gl;

/**
 * A surface that can be bound to and unbound from its context on the current thread.
 */
public interface BaseGlSurface {
    /**
     * Makes this surface and its context current on the calling thread.
     */
    void attach();

    void detach();
}
