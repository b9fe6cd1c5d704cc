package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;

/**
 * Texture helpers for the GL thread, and a pool of direct float buffers keyed by the coordinate
 * arrays they hold.
 */
public class TextureUtils {
    /**
     * Shared by all callers. Buffers are never removed, so keys should be long-lived constant
     * arrays.
     */
    public static final BufferPool bufferPool = new BufferPool();

    /**
     * Uploads the bitmap into a new linear, edge-clamped 2D texture and returns its name.
     */
    public static int createTexture(Bitmap bitmap) {
        int[] textures = new int[1];
        GlFactory.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Uploads level 0 only, in the bitmap's own size and format. With no mipmaps, MIN_FILTER
        // must stay a non-mipmap filter or the texture is incomplete.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // Unbinds so that later texture calls can't change this texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return textures[0];
    }

    public static int loadTexture(Bitmap bitmap) {
        return createTexture(bitmap);
    }

    /**
     * A new external (OES) texture, as a SurfaceTexture needs.
     */
    public static int generateTexture() {
        int[] textures = new int[1];
        GlFactory.glGenTextures(1, textures, 0);
        // External textures allow only linear or nearest filtering and clamp-to-edge wrapping.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        return textures[0];
    }

    /**
     * Names of 0 or below are ignored.
     */
    public static void deleteTexture(int textureId) {
        if (textureId > 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
    }

    /**
     * One direct native-order buffer per coordinate array, filled with it and rewound; callers
     * that rewrite a buffer see their writes on the next get.
     */
    public static class BufferPool {
        /**
         * float[] keys use identity, so an array with equal contents but a different identity gets
         * its own buffer.
         */
        private final HashMap<float[], FloatBuffer> buffers = new HashMap<float[], FloatBuffer>();

        /**
         * Synchronized, so two threads asking for the same array at once share one buffer.
         */
        public synchronized FloatBuffer getBuffer(float[] coords) {
            FloatBuffer buffer = buffers.get(coords);
            if (buffer == null) {
                // 4 bytes per float; for example 8 coordinates take 32 bytes.
                buffer = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
                buffer.put(coords).position(0);
                buffers.put(coords, buffer);
            }
            return buffer;
        }
    }
}
