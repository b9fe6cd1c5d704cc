/*
 * Chooses between two GL implementations by whether the platform is API 17 or later: it creates
 * the EGL core and the matching output surface, and wraps texture creation and deletion. The core
 * returned by createRenderer is passed to createSurface or createTextureSurface, and all three
 * decisions use the same check.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.linecorp.looks.android.gl.EglCore;
import com.linecorp.looks.android.gl.EglCoreImpl;
import com.linecorp.looks.android.gl.GlSurface;
import com.linecorp.looks.android.gl.LegacyGlRenderer;
import com.linecorp.looks.android.gl.OwnedSurfaceOutput;
import com.linecorp.looks.android.gl.SurfaceOutput;
import com.linecorp.looks.android.system.AvcDecoderSelector;

import javax.microedition.khronos.egl.EGLContext;

/**
 * A factory class for creating the {@link GlSurface} and the {@link EglCore}
 * depending on {@link AvcDecoderSelector#isApi17OrLater()}.
 */
public class GlFactory {
    private static GlRenderThread renderer = null;

    public static void beginContext(final EGLContext eglCurrentContext) {
    }

    public static void beginEglContext(final android.opengl.EGLContext eglCurrentContext) {

    }

    public static void endGlContext(android.opengl.EGLContext eglCurrentContext) {
    }

    public static void beginSurface(final EGLDisplay eglCurrentDisplay, final EGLSurface eglCurrentSurface) {
    }

    public static void endSurface(EGLDisplay eglCurrentDisplay, EGLSurface eglCurrentSurface) {
    }

    public static void releaseContext(final android.opengl.EGLContext eglCurrentContext) {

    }

    public static void glGenTextures(int n, int[] textures, int offset) {
        GLES20.glGenTextures(n, textures, offset);
    }

    /**
     * After deletion, each name in the range is set to 0, which GL never hands out as a texture
     * name, so a later check or delete on the same array sees no live texture.
     */
    public static void glDeleteTextures(int n, int[] textures, int offset) {
        GLES20.glDeleteTextures(n, textures, offset);
        for (int i = 0; i < n; i++) {
            textures[offset + i] = 0;
        }
    }

    public static EglCore createRenderer() {
        if (AvcDecoderSelector.isApi17OrLater()) {
            return new EglCoreImpl();
        } else {
            return new LegacyGlRenderer();
        }
    }

    /**
     * Wraps a Surface for output: on API 17+ it returns a SurfaceOutput, otherwise an
     * OwnedSurfaceOutput that also receives callback. The texture argument is null on both paths,
     * and callback is not passed on the first.
     */
    public static GlSurface createSurface(
            final EglCore renderer, final Surface output, final SurfaceHolder holder, VoidCallback callback,
            final boolean doBlit) {

        if (AvcDecoderSelector.isApi17OrLater()) {
            return new SurfaceOutput(renderer, output, null, holder, doBlit);
        } else {
            return new OwnedSurfaceOutput(renderer, output, null, holder, doBlit, callback);
        }
    }

    /**
     * Same choice as createSurface but for a SurfaceTexture target, with the Surface argument
     * passed as null.
     */
    public static GlSurface createTextureSurface(
            final EglCore renderer, final SurfaceTexture texture, final SurfaceHolder holder, VoidCallback callback,
            boolean doBlit) {

        if (AvcDecoderSelector.isApi17OrLater()) {
            return new SurfaceOutput(renderer, null, texture, holder, doBlit);
        } else {
            return new OwnedSurfaceOutput(renderer, null, texture, holder, doBlit, callback);
        }
    }
}
