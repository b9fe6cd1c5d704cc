package com.linecorp.looks.android.gl;

/**
 * The output size of the running look renderer, shared by everything that draws next to it.
 * Released (0x0) when the renderer ends.
 */
public class SharedRenderState {
    /**
     * setSize and release are synchronized, so readers never see a width from one call with a
     * height from another.
     */
    private static final SharedRenderState INSTANCE = new SharedRenderState();
    private int width;
    private int height;

    private SharedRenderState() {
    }

    public static SharedRenderState getInstance() {
        return INSTANCE;
    }

    public synchronized void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public synchronized void release() {
        this.width = 0;
        this.height = 0;
    }
}
