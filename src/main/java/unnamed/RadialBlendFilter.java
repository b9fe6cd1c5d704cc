/*
 * Composites four textures into one frame as quarter-circle bands centred on the output's top-left
 * corner, with radii that grow with a progress value. drawBlend binds the textures to units 0 to 3
 * and sets the aspect ratio and three radii from the band functions. It then draws one full-screen
 * strip from quad buffers built once in the constructor, using uniform locations read in onInit.
 * The innermost test wins: inputImageTexture4 within x3, then 3 within x2, then 2 within x1, with
 * the first texture outside. onDraw is overridden to draw nothing.
 */
package unnamed;

import android.opengl.GLES20;

import com.linecorp.looks.android.gl.ShaderFilter;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class RadialBlendFilter extends ShaderFilter {

    private final FloatBuffer vertexBuffer;
    private final FloatBuffer textureCoordBuffer;
    private int texture2Location = 0;
    private int texture3Location = 0;
    private int texture4Location = 0;
    private int yperxLocation = 0;
    private int x1Location = 0;
    private int x2Location = 0;
    private int x3Location = 0;

    public RadialBlendFilter() {
        // l is the distance from texture point (0, 1), with the y offset multiplied by yperx
        // (height over width), so it is measured in output widths and the bands are round on
        // screen. The x3 and x2 tests include their boundary and the x1 test excludes it; at x3 =
        // 0, only a distance of exactly 0 matches.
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
                "    highp float l = length((textureCoordinate.xy - vec2(0.0, 1.0)) * vec2(1.0, yperx));\n" +
                "    if (l <= x3) {\n" +
                "        gl_FragColor = vec4(texture2D(inputImageTexture4, textureCoordinate).rgb, 1.0);\n" +
                "    } else if (l <= x2) {\n" +
                "        gl_FragColor = vec4(texture2D(inputImageTexture3, textureCoordinate).rgb, 1.0);\n" +
                "    } else if (l < x1) {\n" +
                "        gl_FragColor = vec4(texture2D(inputImageTexture2, textureCoordinate).rgb, 1.0);\n" +
                "    } else {\n" +
                "        gl_FragColor = vec4(texture2D(inputImageTexture, textureCoordinate).rgb, 1.0);\n" +
                "    }\n" +
                "}\n");

        // Texture (0, 1) sits on the top-left vertex, so the shader's centre point is the top-left
        // corner of the output.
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

        // Allocated once and reused by every drawBlend call, which puts the position back to 0
        // before passing each buffer to GL.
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
        // Locations come from programId after super.onInit; before onInit runs, the fields are 0.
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
        // The glUniform calls below act on the program in use, so it is made current first.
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

        // Each sampler is set to the unit its texture is bound to: current frame on unit 0, older
        // frames on units 1 to 3.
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
        float aspectRatio = (float) getOutputHeight() / (float) getOutputWidth();

        // Radii are scaled by the aspect ratio to match the shader's distance, measured from the corner (0, 1)
        GLES20.glUniform1f(yperxLocation, aspectRatio);
        // For a square output, the radius is 2 × band: band 0.5 gives one width, and band 1 gives
        // 2, beyond the far corner at √2. In general, band 1 covers everything when 2a ≥ √(1 +
        // a²), that is, when the aspect ratio a is at least about 0.577.
        GLES20.glUniform1f(x1Location, band1Value(progress) * aspectRatio * 2f);
        GLES20.glUniform1f(x2Location, band2Value(progress) * aspectRatio * 2f);
        GLES20.glUniform1f(x3Location, band3Value(progress) * aspectRatio * 2f);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttribute);
        GLES20.glDisableVertexAttribArray(textureCoordinateAttribute);
        // Unit 3 is still active, so this clears it; units 2, 1 and 0 are cleared next, leaving
        // unit 0 active.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * The eased progress, scaled by twice the aspect ratio, is the radius inside which the second
     * texture shows.
     */
    private float band1Value(float progress) {
        return EasingCurve.ease(progress);
    }

    // 0 before 2/3 of the progress, then rising, and 2 once past 5/6
    private float band2Value(float progress) {
        // At progress 0.75, 6p = 4.5 gives 0.5, a radius equal to the aspect ratio. At exactly 5/6
        // the value is 1, and any larger progress gives 2, a radius of four times the aspect
        // ratio.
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
        // This reaches 1 at progress 1, a radius of twice the aspect ratio, and keeps rising past
        // it.
        float ret;
        if (5f > progress * 6f) {
            ret = 0f;
        } else {
            ret = (progress - (5f / 6f)) * 6f;
        }
        return ret;
    }
}
