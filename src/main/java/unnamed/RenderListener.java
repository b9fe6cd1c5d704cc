package unnamed;

import java.nio.FloatBuffer;

/**
 * Told by a render chain about its life and sizes, and asked each frame to fill the vertex and
 * texture coordinate buffers (keyed by BufferSlot's coordinate arrays) for what it shows.
 */
public interface RenderListener {
    void onStart();

    void onResize(int width, int height);

    void onInputSizeChanged(int width, int height);

    /**
     * The listener writes into buffer in place; key is the coordinate array the buffer was made
     * from.
     */
    void setTexCoordBuffer(float[] key, FloatBuffer buffer);

    void setVertexBuffer(float[] key, FloatBuffer buffer);

    void setRotation(int rotation);

    void setMirror(boolean flipHorizontal, boolean flipVertical);
}
