/*
 * Render stage that takes its delegate's texture and draws it with a DefaultFilter on a quad
 * rotated by 30 degrees, across the whole view. init fetches pooled vertex and texture-coordinate
 * buffers and creates the filter and matrix; resize records the view size used as the viewport;
 * process writes the rotated quad into the vertex buffer before each draw. init must run before
 * process or release, which use the filter and matrix it creates.
 */
package unnamed;

import android.graphics.Matrix;
import android.opengl.GLES20;
import android.util.Log;

import com.linecorp.looks.android.gl.FaceTracker;
import com.linecorp.looks.android.gl.ShaderFilter;

import java.nio.FloatBuffer;

public class FaceDetectRenderComponent extends DelegatingRenderComponent {
    private final String TAG = "FaceDetectRender";

    private ShaderFilter textureFilter = null;
    private FaceTracker faceTracker = null;

    private int viewWidth;
    private int viewHeight;
    private Matrix matrix;
    private DefaultFilter filter;
    private FloatBuffer texCoordBuffer, vertexBuffer;
    private TextureUnit inputUnit;


    /**
     * Corners of a full-screen quad in normalized device coordinates as x,y pairs, ordered
     * bottom-left, bottom-right, top-left, top-right.
     */
    final static float[] QUAD_VERTICES = {
            -1.0f,
            -1.0f,
            1.0f,
            -1.0f,
            -1.0f,
            1.0f,
            1.0f,
            1.0f
    };

    public FaceDetectRenderComponent() {
    }

    @Override
    public boolean init() {
        vertexBuffer = TextureUtils.bufferPool.getBuffer(BufferSlot.VERTEX_BUFFER);
        texCoordBuffer = TextureUtils.bufferPool.getBuffer(BufferSlot.TEXCOORD_BUFFER);

        filter = new DefaultFilter();
        filter.initialize();
        matrix = new Matrix();
        return super.init();
    }

    @Override
    public boolean release() {
        filter.destroy();
        return super.release();
    }

    @Override
    public boolean resize(int width, int height) {
        // The size is stored only here, so the viewport stays 0 by 0 until the renderer's first
        // per-frame resize.
        if(viewWidth != width || viewHeight != height) {
            viewWidth = width;
            viewHeight = height;
        }
        return super.resize(width, height);
    }

    /**
     * Maps each x,y pair through the matrix into a new array, rewrites vtBuffer from its start and
     * rewinds it so the draw reads from the first vertex; vtBuffer needs room for all the floats
     * or put throws. Example with a 30 degree rotation about the origin: (1, -1) becomes (0.866 +
     * 0.5, 0.5 - 0.866) = (1.366, -0.366).
     */
    private void transformBuffer(float[] quadVertices, FloatBuffer vtBuffer, Matrix matrix) {
        float[] vertices = new float[quadVertices.length];
        matrix.mapPoints(vertices, quadVertices);
        vtBuffer.clear();
        vtBuffer.put(vertices);
        vtBuffer.position(0);
    }

    @Override
    public TextureUnit process(TextureUnit sourceTextureUnit) {
        // The delegate's texture is the one drawn; without a delegate, or with a negative texture
        // id, nothing is drawn and null is returned.
        inputUnit = super.process(sourceTextureUnit);
        TextureUnit ret = null;
        if(inputUnit != null && inputUnit.textureId >= 0) {
            GLES20.glViewport(0, 0, viewWidth, viewHeight);
            GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);

            // endDraw is called only inside this branch, so it is paired with a successful
            // beginDraw.
            if (filter.beginDraw()) {
                // draw delegate texture
                matrix.setRotate(30.0f);
                // setRotate replaces the whole matrix each frame instead of adding to it, so the
                // angle stays at 30 degrees rather than growing frame by frame.
                transformBuffer(BufferSlot.VERTEX_BUFFER, vertexBuffer, matrix);
                filter.draw(inputUnit.textureId, vertexBuffer, BufferSlot.DEFAULT_TEXCOORD_BUFFER);
                // end Draw
                filter.endDraw();
            }

            ret = textureUnit;
        }
        else {
            Log.e(TAG, "draw inputTextureUnit == null || inputTextureUnit.textureId < 0");
        }
        return ret;
    }

}
