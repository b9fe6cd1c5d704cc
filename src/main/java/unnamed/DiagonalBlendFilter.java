/*
 * Composites four textures into one frame, split by straight sloped boundaries whose offsets grow
 * with a progress value. drawBlend binds the textures to units 0 to 3 and turns progress into
 * three offsets through the band functions. It then draws one full-screen strip from quad buffers
 * built once in the constructor, using uniform locations read in onInit. The shader tests
 * inputImageTexture4's region first, then 3's, then 2's, so the earlier test wins where regions
 * overlap and the first texture fills the rest. onDraw is overridden to draw nothing.
 */
package unnamed;

import android.opengl.GLES20;

import com.linecorp.looks.android.gl.ShaderFilter;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class DiagonalBlendFilter extends ShaderFilter {

    private final FloatBuffer vertexBuffer;
    private final FloatBuffer textureCoordBuffer;
    private int texture2Location = 0;
    private int texture3Location = 0;
    private int texture4Location = 0;
    private int yperxLocation = 0;
    private int x1Location = 0;
    private int x2Location = 0;
    private int x3Location = 0;

    public DiagonalBlendFilter() {
        // For slope 1, the test y < x + offset − 1 is empty at offset 0 and splits the square
        // along its diagonal at offset 1. From offset 2 on, it leaves out only the point y = 1 at
        // x = 0. The 0.5721-slope test is likewise empty at offset 0.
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
                        "uniform sampler2D inputImageTexture2;\n" +
                        "uniform sampler2D inputImageTexture3;\n" +
                        "uniform sampler2D inputImageTexture4;\n" +
                        "uniform highp float yperx;\n" +
                        "uniform highp float x1;\n" +
                        "uniform highp float x2;\n" +
                        "uniform highp float x3;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    if (textureCoordinate.y < textureCoordinate.x + x3 - 1.0) {\n" +
                        "        gl_FragColor = vec4(texture2D(inputImageTexture4, textureCoordinate).rgb, 1.0);\n" +
                        "    } else if (textureCoordinate.y < 0.5721 * textureCoordinate.x + x2 - 1.0) {\n" +
                        "        gl_FragColor = vec4(texture2D(inputImageTexture3, textureCoordinate).rgb, 1.0);\n" +
                        "    } else if (textureCoordinate.y < textureCoordinate.x + x1 - 1.0) {\n" +
                        "        gl_FragColor = vec4(texture2D(inputImageTexture2, textureCoordinate).rgb, 1.0);\n" +
                        "    } else {\n" +
                        "        gl_FragColor = vec4(texture2D(inputImageTexture, textureCoordinate).rgb, 1.0);\n" +
                        "    }\n" +
                        "}\n");

        // The top-left vertex takes texture (0, 1), so texture y grows toward the top of the
        // output and each region grows out of the lower-right corner.
        final float textureCoords[] = {
                0.0f, 1.0f,
                1.0f, 1.0f,
                0.0f, 0.0f,
                1.0f, 0.0f,
        };

        final float vertices[] = {
                -1.0f, 1.0f,
                1.0f, 1.0f,
                -1.0f, -1.0f,
                1.0f, -1.0f,
        };

        // These buffers are built once and reused by every drawBlend call, which resets each
        // position to 0 before handing the buffer to GL.
        vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) vertexBuffer.put(vertices)).position(0);

        textureCoordBuffer = ByteBuffer.allocateDirect(textureCoords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) textureCoordBuffer.put(textureCoords)).position(0);

    }

    @Override
    public void onInit() {
        super.onInit();
        // Locations are looked up in programId after super.onInit; until onInit runs, these fields
        // hold 0.
        texture2Location = GLES20.glGetUniformLocation(programId, "inputImageTexture2");
        texture3Location = GLES20.glGetUniformLocation(programId, "inputImageTexture3");
        texture4Location = GLES20.glGetUniformLocation(programId, "inputImageTexture4");
        yperxLocation = GLES20.glGetUniformLocation(programId, "yperx");
        x1Location = GLES20.glGetUniformLocation(programId, "x1");
        x2Location = GLES20.glGetUniformLocation(programId, "x2");
        x3Location = GLES20.glGetUniformLocation(programId, "x3");
    }

    @Override
    public int onDraw(int textureId, FloatBuffer localVertexBuffer, FloatBuffer localTextureCoordBuffer) {
        return 0;
    }

    public void drawBlend(int currentTexture, int previousTexture, int previousPreviousTexture, int previousPreviousPreviousTexture, float progress) {
        GLES20.glViewport(0, 0, getOutputWidth(), getOutputHeight());
        // The program must be current before the glUniform calls below, because they set uniforms
        // of the program in use.
        GLES20.glUseProgram(programId);
        runPendingOnDrawTasks();

        if (!isInitialized()) {
            return;
        }

        ((Buffer) vertexBuffer).position(0);
        GLES20.glVertexAttribPointer(positionAttribute, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionAttribute);
        ((Buffer) textureCoordBuffer).position(0);
        GLES20.glVertexAttribPointer(textureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, textureCoordBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordinateAttribute);

        // Unit n is bound and its sampler is set to n: the current frame goes on unit 0 and the
        // older frames on units 1, 2 and 3.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, currentTexture);
        GLES20.glUniform1i(textureUniform, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, previousTexture);
        GLES20.glUniform1i(texture2Location, 1);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, previousPreviousTexture);
        GLES20.glUniform1i(texture3Location, 2);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, previousPreviousPreviousTexture);
        GLES20.glUniform1i(texture4Location, 3);

        // This is float division, so a zero output width gives infinity or NaN rather than an
        // exception.
        GLES20.glUniform1f(yperxLocation, (float) getOutputHeight() / (float) getOutputWidth());
        // At progress 0.75, x2 is 0.5 × 3 = 1.5, so the third texture covers y < 0.5721x + 0.5:
        // the lower half at the left edge and all of the right edge. x3 is 0, so the fourth
        // texture is absent.
        GLES20.glUniform1f(x1Location, band1Value(progress) * 3f);
        GLES20.glUniform1f(x2Location, band2Value(progress) * 3f);
        GLES20.glUniform1f(x3Location, band3Value(progress) * 3f);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttribute);
        GLES20.glDisableVertexAttribArray(textureCoordinateAttribute);
        // Unit 3 is still active, so this unbinds it; the calls below clear units 2, 1 and 0 and
        // leave unit 0 active.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Passes progress to EasingCurve.ease; the result, times 3, is the offset of the second
     * texture's boundary.
     */
    private float band1Value(float progress) {
        return EasingCurve.ease(progress);
    }

    // 0 before 2/3 of the progress, then rising, and 2 once past 5/6
    private float band2Value(float progress) {
        // Comparing progress × 6 with 4 and 5 tests the 2/3 and 5/6 thresholds; 0.75 gives 6p =
        // 4.5 and (0.75 − 2/3) × 6 = 0.5. The value is 1 at exactly 5/6 and 2 beyond. Both, times
        // 3, already place every fragment outside the fourth region into the third.
        float ret;
        if (4f > progress * 6f) {
            ret = 0f;
        } else if (5f < progress * 6f) {
            ret = 2f;
        } else {
            ret = (progress - (2f / 3f)) * 6f;
        }
        return ret;
    }

    // 0 before 5/6 of the progress, then rising to 1
    private float band3Value(float progress) {
        // This reaches 1 at progress 1, making x3 equal 3, so the fourth texture covers the whole
        // output; larger progress keeps raising it with no cap.
        float ret;
        if (5f > progress * 6f) {
            ret = 0f;
        } else {
            ret = (progress - (5f / 6f)) * 6f;
        }
        return ret;
    }
}
