/*
 * Keeps one ShaderFilter and a viewport rectangle. init readies the filter while a GL context is
 * current. Each draw first applies the stored viewport and then lets the filter draw the texture
 * with the given vertex and texture coordinate buffers. destroy frees the filter.
 */
package com.linecorp.looks.android.gl;

import android.graphics.Rect;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Draws a 2D texture on a quad into the bound framebuffer, inside the viewport last set with
 * setViewport or setSize.
 */
public class FrameRenderer {
    private final ShaderFilter filter = new ShaderFilter();
    private final Rect viewport = new Rect();

    public void init() {
        filter.init();
    }

    public void setViewport(Rect rect) {
        viewport.set(rect);
    }

    public void setSize(int width, int height) {
        viewport.set(0, 0, width, height);
    }

    public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // The stored viewport is applied on every draw, because other drawing may change the GL
        // viewport between calls.
        GLES20.glViewport(viewport.left, viewport.top, viewport.width(), viewport.height());
        filter.onDraw(textureId, vertexBuffer, textureBuffer);
    }

    public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer, int width, int height) {
        // For example, draw(tex, v, t, 720, 1280) sets the viewport to 0,0 with size 720x1280, and
        // that viewport stays for later draws.
        setSize(width, height);
        draw(textureId, vertexBuffer, textureBuffer);
    }

    public void drawSized(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer, int width, int height) {
        draw(textureId, vertexBuffer, textureBuffer, width, height);
    }

    public void destroy() {
        filter.destroy();
    }
}
