/*
 * Wraps a GLES 2 framebuffer object with one color texture. setup, reached through init or resize,
 * creates both and needs a current GL context. Anything drawn between bind and unbind lands in the
 * texture, which getTextureId returns for later sampling. release deletes the framebuffer always,
 * but deletes the texture only when setup created it.
 */
package com.linecorp.looks.android.gl;

import android.opengl.GLES20;

import unnamed.GlFactory;

/**
 * An offscreen framebuffer with one RGBA texture. Drawing goes into it between bind and unbind
 * (also named beforeDraw/afterDraw and begin/finish).
 */
public class FaceTracker {
    /**
     * A full-viewport quad in clip space, with its corners in the order bottom-left, bottom-right,
     * top-left, top-right.
     */
    public static final float[] VERTEX_COORDS = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};

    private final int[] framebuffer = new int[1];
    private final int[] texture = new int[1];
    private boolean ownsTexture = false;
    private int width;
    private int height;

    /**
     * textureId 0 makes a texture of its own; bindNow leaves the framebuffer bound.
     */
    public void setup(int width, int height, int textureId, boolean bindNow) {
        // Releasing first means a resize frees the previous framebuffer, and the previous texture
        // when this object owned it.
        release();
        this.width = width;
        this.height = height;
        if (textureId == 0) {
            GlFactory.glGenTextures(1, texture, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
            // Null data only reserves storage: for example, 720x1280 RGBA takes about 3.7 MB.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            // Sets linear filtering and clamps at the edges, then unbinds so later texture calls
            // are not affected.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            ownsTexture = true;
        } else {
            // A borrowed texture is attached to the framebuffer, but release will not delete it.
            texture[0] = textureId;
            ownsTexture = false;
        }
        GLES20.glGenFramebuffers(1, framebuffer, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
        // Only a color attachment is made here; no depth buffer is attached.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture[0], 0);
        if (bindNow) {
            // With bindNow the framebuffer stays bound and the viewport matches its size.
            // Otherwise the default framebuffer is bound again.
            GLES20.glViewport(0, 0, width, height);
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    public void resize(int width, int height, int textureId, boolean bindNow) {
        setup(width, height, textureId, bindNow);
    }

    public void init(int width, int height, boolean bindNow) {
        setup(width, height, 0, bindNow);
    }

    public void bind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
        // The viewport is set on every bind, since the default framebuffer may have used a
        // different size.
        GLES20.glViewport(0, 0, width, height);
    }

    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public void beforeDraw() {
        bind();
    }

    public void afterDraw() {
        unbind();
    }

    /**
     * clear empties the texture to transparent black.
     */
    public void begin(boolean clear) {
        bind();
        if (clear) {
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
    }

    public void finish() {
        unbind();
    }

    public void setDepthEnabled(boolean enabled) {
        if (enabled) {
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        } else {
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        }
    }

    public int getTextureId() {
        return texture[0];
    }

    public int getTexture() {
        return texture[0];
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Deletes the framebuffer, and the texture when it made its own. Safe to call twice.
     */
    public void release() {
        // A handle of 0 means there is no framebuffer, which is what makes repeated calls
        // harmless.
        if (framebuffer[0] != 0) {
            GLES20.glDeleteFramebuffers(1, framebuffer, 0);
            framebuffer[0] = 0;
        }
        if (ownsTexture && texture[0] != 0) {
            GlFactory.glDeleteTextures(1, texture, 0);
        }
        // The handle is cleared even for a borrowed texture, so getTextureId returns 0 after
        // release.
        texture[0] = 0;
        ownsTexture = false;
    }

    public void destroy() {
        release();
    }
}
