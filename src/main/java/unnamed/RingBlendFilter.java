/*
 * Renders four textures at once, choosing one per fragment by its distance from the image center,
 * so they appear as nested discs that widen as t grows. render binds the textures to units 0 to 3,
 * sets the aspect ratio and three radii derived from t, and draws a fixed full-screen quad built
 * in the constructor. onDraw draws nothing. The uniform locations come from onInit and must be
 * looked up before render, since they stay 0 until then.
 */
package unnamed;

import android.opengl.GLES20;

import com.linecorp.looks.android.gl.ShaderFilter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class RingBlendFilter extends ShaderFilter {

  /**
   * Uniform locations for the extra samplers, the aspect ratio and the three radii; each stays 0
   * until onInit looks it up.
   */
  private int texture2Location = 0;
  private int texture3Location = 0;
  private int texture4Location = 0;
  private int yperxLocation = 0;

  private int x1Location = 0;
  private int x2Location = 0;
  private int x3Location = 0;

  /**
   * Fixed quad shared by every render call, built once so no buffer is allocated per frame.
   */
  private final FloatBuffer vertexBuffer;
  private final FloatBuffer textureCoordBuffer;

  public RingBlendFilter() {
    // The fragment shader scales the y offset by height/width so distance is measured in width
    // units and the rings stay round. Tests run innermost first, so with x1, x2, x3 = 0.5, 0.3,
    // 0.1 a point at distance 0.2 shows texture 3. Only the outer test is strict, so a point
    // exactly at x1 falls to the base texture.
    super(
        "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}",
        "" +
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
            "    highp float l = length((textureCoordinate.xy - vec2(0.5, 0.5)) * vec2(1.0, yperx));\n" +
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

    {
      // Top vertices (y = 1) sample v = 1 and bottom ones v = 0.
      float[] texCoords = new float[] {
          0,1f,
          1f,1f,
          0,0,
          1f,0
      };
      float[] squareCoords = new float[] {
          -1, 1f,
          1f, 1f,
          -1, -1f,
          1f, -1f
      };
      // Direct buffers in native byte order, 4 bytes per float, as glVertexAttribPointer needs for
      // client-side arrays; rewinding after put leaves them ready to read.
      vertexBuffer = ByteBuffer.allocateDirect(squareCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
      vertexBuffer.put(squareCoords).position(0);

      textureCoordBuffer = ByteBuffer.allocateDirect(texCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
      textureCoordBuffer.put(texCoords).position(0);
    }
  }

  @Override
  public void onInit(){
    super.onInit();
    texture2Location = GLES20.glGetUniformLocation(programId, "inputImageTexture2");
    texture3Location = GLES20.glGetUniformLocation(programId, "inputImageTexture3");
    texture4Location = GLES20.glGetUniformLocation(programId, "inputImageTexture4");
    yperxLocation = GLES20.glGetUniformLocation(programId, "yperx");
    x1Location = GLES20.glGetUniformLocation(programId, "x1");
    x2Location = GLES20.glGetUniformLocation(programId, "x2");
    x3Location = GLES20.glGetUniformLocation(programId, "x3");
  }

  @Override
  public int onDraw(
      int textureId,
      FloatBuffer cubeBuffer,
      FloatBuffer textureBuffer) {
    // Draws nothing and returns 0; this filter draws only through render.
    return 0;
  }


  // Draws the four textures as concentric rings around the center, the radii growing with t.
  public void render(int texture1, int texture2, int texture3, int texture4, float t) {

    // The program is bound and queued draw tasks run before the init check, so an uninitialised filter
    // still switches the program.
    GLES20.glViewport(0, 0, getOutputWidth(), getOutputHeight());
    GLES20.glUseProgram(programId);
    runPendingOnDrawTasks();

    if(!isInitialized()) {
      return;
    }

    // Rewound before each use because glVertexAttribPointer reads from the current position.
    vertexBuffer.position(0);
    GLES20.glVertexAttribPointer(positionAttribute, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
    GLES20.glEnableVertexAttribArray(positionAttribute);
    textureCoordBuffer.position(0);
    GLES20.glVertexAttribPointer(textureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, textureCoordBuffer);
    GLES20.glEnableVertexAttribArray(textureCoordinateAttribute);

    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture1);
    GLES20.glUniform1i(textureUniform, 0);

    // Each extra texture gets its own unit, 1 to 3, and its sampler uniform is set to that unit
    // index.
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 1);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture2);
    GLES20.glUniform1i(texture2Location, 1);

    GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 2);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture3);
    GLES20.glUniform1i(texture3Location, 2);

    GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 3);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture4);
    GLES20.glUniform1i(texture4Location, 3);

    // Height over width, e.g. 1920/1080 ≈ 1.78; a zero width makes this float division Infinity,
    // or NaN if the height is also 0.
    GLES20.glUniform1f(yperxLocation, (float)getOutputHeight()/getOutputWidth());
    // The first radius comes from EasingCurve.ease; the other two follow the fixed schedules
    // below.
    GLES20.glUniform1f(x1Location, ringRadius1(t));
    GLES20.glUniform1f(x2Location, ringRadius2(t));
    GLES20.glUniform1f(x3Location, ringRadius3(t));

    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

    GLES20.glDisableVertexAttribArray(positionAttribute);
    GLES20.glDisableVertexAttribArray(textureCoordinateAttribute);

    // Unit 3 is still active here, so this unbinds texture 4; the calls after it clear units 2, 1
    // and 0, leaving unit 0 active.
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

    GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 2);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

    GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 1);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
  }

  private float ringRadius1(float t) {
    return EasingCurve.ease(t);
  }
  /**
   * Zero until t reaches 2/3, then grows linearly to 1 at t = 5/6 and returns 2 above that; e.g. t
   * = 0.75 gives (0.75 - 0.667) * 6 = 0.5.
   */
  private float ringRadius2(float t) {
    if (4f > t * 6f) {
      return 0f;
    } else if (5f < t * 6f) {
      return 2f;
    } else {
      return ((t - 2f / 3f) * 6f);
    }
  }
  /**
   * Zero until t reaches 5/6, then grows linearly to 1 at t = 1; e.g. t = 0.9 gives about 0.4. A t
   * above 1 keeps growing past 1.
   */
  private float ringRadius3(float t) {
    if (5f > t * 6f) {
      return 0f;
    } else {
      return ((t - 5f / 6f) * 6f);
    }
  }

}
