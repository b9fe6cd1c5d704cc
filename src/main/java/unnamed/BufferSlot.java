package unnamed;

import com.linecorp.looks.android.gl.ShaderFilter;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Filter of the editor and crop render chain: initialize once on the GL thread, then per frame
 * beginDraw, draw, endDraw. The shared coordinate arrays key the buffers of
 * TextureUtils.bufferPool.
 */
public class BufferSlot extends ShaderFilter {
    /**
     * Full-screen quad: bottom-left, bottom-right, top-left, top-right.
     */
    public static final float[] VERTEX_BUFFER = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Whole texture, first row at the top of the quad.
     */
    public static final float[] TEXCOORD_BUFFER = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
    /**
     * A clone is passed, so later writes to TEXCOORD_BUFFER don't touch the array handed to the
     * pool.
     */
    public static final FloatBuffer DEFAULT_TEXCOORD_BUFFER = TextureUtils.bufferPool.getBuffer(TEXCOORD_BUFFER.clone());

    public BufferSlot(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    public void initialize() {
        init();
    }

    /**
     * False when the filter is not initialized; then nothing should be drawn.
     */
    public boolean beginDraw() {
        // The program is bound before the check, so endDraw undoes it even when this returns
        // false.
        GLES20.glUseProgram(programId);
        return isInitialized();
    }

    public void endDraw() {
        GLES20.glUseProgram(0);
    }
}
