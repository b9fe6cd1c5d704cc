/*
 * Draws one texture as a quad over a sub-rectangle of the current target, blending it over what is
 * already there. The constructor fills two direct coordinate buffers once. The first draw compiles
 * the program and looks up its locations, and later draws reuse them; destroy deletes the program,
 * so a later draw builds it again. After each draw, blending is off, no program or texture is
 * bound and the viewport covers the whole target again.
 */
package unnamed;

import android.opengl.GLES20;

import com.linecorp.looks.android.gl.ProgramFactory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Blends a premultiplied watermark texture into the pixel rectangle x, y, w, h of a target of
 * width x height, its texture coordinates mapped by a 3x3 matrix (row-major, as
 * android.graphics.Matrix.getValues gives it).
 */
public class RenderWaterMarkAlt {
    /**
     * Multiplying the row vector by a matrix uploaded column-major from row-major values gives the
     * matrix times the column (s, t, 1), as Matrix.mapPoints would; only the first two components
     * are used.
     */
    private static final String VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec2 inputTextureCoordinate;\n"
            + "uniform mat3 textureMatrix;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = (vec3(inputTextureCoordinate, 1.0) * textureMatrix).xy;\n"
            + "}";
    private static final String FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";
    /**
     * A clip-space quad in triangle-strip order (bottom-left, bottom-right, top-left, top-right);
     * the viewport then shrinks it onto the target rectangle.
     */
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Each corner takes the matching texture corner, with 0,0 at the bottom-left vertex.
     */
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final int width;
    private final int height;
    /**
     * 0 means the program is not built yet; draw and destroy both test for it.
     */
    private int program = 0;
    private int positionAttribute;
    private int texCoordAttribute;
    private int matrixUniform;
    private int textureUniform;
    private final FloatBuffer vertexBuffer;
    private final FloatBuffer texCoordBuffer;

    public RenderWaterMarkAlt(int width, int height) {
        this.width = width;
        this.height = height;
        // Direct native-order storage, as GL reads it: 8 floats at 4 bytes each make 32 bytes.
        vertexBuffer = ByteBuffer.allocateDirect(VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(VERTICES).position(0);
        texCoordBuffer = ByteBuffer.allocateDirect(TEX_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer.put(TEX_COORDS).position(0);
    }

    /**
     * The program is built on the first draw, on the GL thread. The viewport is set back to the
     * whole target afterwards.
     */
    public void draw(int textureId, float[] matrix, int x, int y, int w, int h) {
        if (program == 0) {
            program = ProgramFactory.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
            positionAttribute = GLES20.glGetAttribLocation(program, "position");
            texCoordAttribute = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
            matrixUniform = GLES20.glGetUniformLocation(program, "textureMatrix");
            textureUniform = GLES20.glGetUniformLocation(program, "inputImageTexture");
        }
        // GL counts y from the bottom, so x=10, y=20, w=100, h=50 covers pixels 10 to 109 across
        // and 20 to 69 up from the bottom edge.
        GLES20.glViewport(x, y, w, h);
        GLES20.glEnable(GLES20.GL_BLEND);
        // The result is the source plus the destination times one minus the source alpha, which
        // expects colours already multiplied by alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix3fv(matrixUniform, 1, false, matrix, 0);
        GLES20.glVertexAttribPointer(positionAttribute, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionAttribute);
        GLES20.glVertexAttribPointer(texCoordAttribute, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoordAttribute);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // The sampler reads unit 0, the unit the texture was just bound to.
        GLES20.glUniform1i(textureUniform, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttribute);
        GLES20.glDisableVertexAttribArray(texCoordAttribute);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        GLES20.glDisable(GLES20.GL_BLEND);
        // Later passes draw into the whole width x height target, so the viewport must not stay on
        // the watermark rectangle.
        GLES20.glViewport(0, 0, width, height);
    }

    /**
     * Needs the GL thread with the program's context current.
     */
    public void destroy() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
