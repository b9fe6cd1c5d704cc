/*
 * A ShaderFilter subclass that fills direct, native-order float buffers with full-screen quad
 * corners and texture coordinates. Each draw first sets the viewport to the output size, then
 * wraps the parent draw in the optional FaceTracker hook's beforeDraw and afterDraw. Without a
 * hook, draw just resets the viewport and calls the parent.
 */
package unnamed;

import android.opengl.GLES20;

import com.linecorp.looks.android.gl.FaceTracker;
import com.linecorp.looks.android.gl.ShaderFilter;
import com.linecorp.looks.android.gl.TexCoords;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class QuadFilter extends ShaderFilter {

    private final FloatBuffer vertexBuffer;
    private final FloatBuffer textureCoordBuffer;
    private final FloatBuffer textureBuffer;
    private FaceTracker renderHook;

    /**
     * Two floats per corner, in the order bottom-left, bottom-right, top-left, top-right, spanning
     * clip space from -1 to 1.
     */
    private static final float[] VERTICES = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f
    };

    public QuadFilter() {
        // Four bytes per float, so eight floats need 32 bytes. Native byte order is needed for GL
        // to read the floats correctly.
        vertexBuffer = ByteBuffer.allocateDirect(VERTICES.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        // The position is reset to 0 after the put so readers start at the first coordinate.
        vertexBuffer.put(VERTICES).position(0);

        textureBuffer = ByteBuffer.allocateDirect(TexCoords.TEXTURE_COORDS.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        textureBuffer.put(TexCoords.TEXTURE_COORDS).position(0);

        // Coordinates for the PORTRAIT_0 rotation with the two flip flags set to false and true.
        final float[] fl = TexCoords.getRotatedCoords(Rotation.PORTRAIT_0, false, true);

        textureCoordBuffer = ByteBuffer.allocateDirect(fl.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        textureCoordBuffer.put(fl).position(0);
    }



    @Override
    public void draw(int texId, FloatBuffer cubeBuffer,
                         FloatBuffer textureBuffer) {
        // The viewport is reset to the output size before every draw, so the output covers the whole
        // target.
        GLES20.glViewport(0, 0, getOutputWidth(), getOutputHeight());
        // The hook is optional; when it is null, both calls around the parent draw are skipped.
        if (null != renderHook) {
            renderHook.beforeDraw();
        }
        super.draw(texId, cubeBuffer, textureBuffer);
        if (null != renderHook) {
            renderHook.afterDraw();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
    }

    /**
     * Passing null removes the hook.
     */
    public void setRenderHook(FaceTracker faceTracker) {
        renderHook = faceTracker;
    }

}
