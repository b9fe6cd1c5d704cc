/*
 * Draws a texture with each color channel multiplied by 1.5, clamped to the 0–1 range, and with
 * alpha set to 1. onDraw does the GL work with buffers the caller supplies: it sets the viewport
 * and program, calls runPendingOnDrawTasks, then binds the buffers and texture unit 0 and draws
 * one four-vertex strip. drawScaled builds those buffers for a full-screen quad whose texture
 * coordinates are shrunk around a chosen point, giving a zoom, and passes them to onDraw.
 */
package unnamed;

import android.graphics.Matrix;
import android.opengl.GLES20;

import com.linecorp.looks.android.gl.ShaderFilter;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class BrightenFilter extends ShaderFilter {

    public BrightenFilter() {
        // The fragment shader scales each channel before clamping, so 0.4 becomes 0.6, while 0.8
        // becomes 1.2 and is clamped to 1.0.
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}",
                "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                "uniform sampler2D inputImageTexture;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "     highp vec3 color = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
                "     gl_FragColor = vec4(clamp(color * 1.5, 0.0, 1.0), 1.0);\n"
                + "}"
        );
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    @Override
    public int onDraw(int textureId, FloatBuffer localVertexBuffer, FloatBuffer localTextureCoordBuffer) {
        GLES20.glViewport(0, 0, getOutputWidth(), getOutputHeight());
        GLES20.glUseProgram(programId);
        runPendingOnDrawTasks();

        // When the filter is not initialized this returns -1, after the viewport and program have
        // already been changed; a finished draw returns 0.
        if (!isInitialized()) {
            return -1;
        }

        ((Buffer) localVertexBuffer).position(0);
        // Each vertex reads two tightly packed floats (stride 0) from position 0, so each buffer
        // needs at least four pairs for the strip drawn below.
        GLES20.glVertexAttribPointer(positionAttribute, 2, GLES20.GL_FLOAT, false, 0, localVertexBuffer);
        GLES20.glEnableVertexAttribArray(positionAttribute);
        ((Buffer) localTextureCoordBuffer).position(0);
        GLES20.glVertexAttribPointer(textureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, localTextureCoordBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordinateAttribute);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureUniform, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttribute);
        GLES20.glDisableVertexAttribArray(textureCoordinateAttribute);
        // Only unit 0 is unbound here, and it stays the active unit.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        return 0;
    }

    // Draws the texture zoomed in by the given scale around the point (cx, cy) in texture coordinates
    public void drawScaled(int texture, float cx, float cy, float scale) {
        final float textureXY[] = {
                0f, 0f, 1f, 1f
        };

        Matrix scaleMat = new Matrix();
        float s = 1f / scale;
        // With scale 2 around (0.5, 0.5), s is 0.5, so (0, 0) maps to (0.25, 0.25) and (1, 1) maps
        // to (0.75, 0.75): the middle half of the texture fills the output. A scale of 0 makes s
        // infinite.
        scaleMat.postScale(s, s, cx, cy);
        scaleMat.mapPoints(textureXY);

        // The pairs follow the vertex order below, so the top-left vertex (-1, 1) takes the
        // smallest x with the largest y.
        final float textureCoords[] = {
                textureXY[0], textureXY[3],
                textureXY[2], textureXY[3],
                textureXY[0], textureXY[1],
                textureXY[2], textureXY[1],
        };

        final float vertices[] = {
                -1.0f, 1.0f,
                1.0f, 1.0f,
                -1.0f, -1.0f,
                1.0f, -1.0f,
        };

        // The buffers are rebuilt on every call, at 4 bytes per float in native order. put leaves
        // the position at the end, so it is reset to 0.
        FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) vertexBuffer.put(vertices)).position(0);

        FloatBuffer textureCoordBuffer = ByteBuffer.allocateDirect(textureCoords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) textureCoordBuffer.put(textureCoords)).position(0);

        // The result of onDraw is dropped, so a skipped draw on an uninitialized filter is not
        // reported.
        this.onDraw(texture, vertexBuffer, textureCoordBuffer);
    }
}
