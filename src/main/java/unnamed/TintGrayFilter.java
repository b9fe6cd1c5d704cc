/*
 * Draws a texture as a darkened, tinted grayscale: the fragment shader averages RGB into one gray
 * value, screen-blends it with a tint color and scales the result by 0.3. drawTinted builds a
 * zoomed texture window and a full-screen quad, stores the tint in the trans fields, then calls
 * onDraw, which uploads those fields as the transColor uniform. onInit must run first to look up
 * that uniform's location.
 */
package unnamed;

import android.graphics.Matrix;
import android.opengl.GLES20;

import com.linecorp.looks.android.gl.ShaderFilter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TintGrayFilter extends ShaderFilter {

  /**
   * Tint components in 0..1, written by drawTinted and read by onDraw; the location stays 0 until
   * onInit.
   */
  private int transColorLocation = 0;
  private float transRed = 0;
  private float transGreen = 0;
  private float transBlue = 0;

  public TintGrayFilter() {
    // Example: a red tint (1, 0, 0) over gray 0.5 gives (1, 0.5, 0.5) before scaling and (0.3,
    // 0.15, 0.15) after; alpha is always 1.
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
            "uniform highp vec3 transColor;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "     highp vec3 color = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
            "     highp float gray = (color.r + color.g + color.b) / 3.0;\n" +
            "     gl_FragColor = vec4((1.0 - ((1.0 - transColor.rgb) * (1.0 - gray))) * 0.3, 1.0);\n" +
            "}");
  }

  @Override
  public void onInit(){
    super.onInit();
    transColorLocation = GLES20.glGetUniformLocation(programId, "transColor");
  }

  @Override
  public int onDraw(
      int textureId,
      FloatBuffer cubeBuffer,
      FloatBuffer textureBuffer) {

    GLES20.glViewport(0, 0, getOutputWidth(), getOutputHeight());
    GLES20.glUseProgram(programId);
    runPendingOnDrawTasks();

    // The program switch and queued tasks have already run when this returns -1 without drawing.
    if(!isInitialized()) {
      return -1;
    }

    cubeBuffer.position(0);
    GLES20.glVertexAttribPointer(positionAttribute, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
    GLES20.glEnableVertexAttribArray(positionAttribute);
    textureBuffer.position(0);
    GLES20.glVertexAttribPointer(textureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
    GLES20.glEnableVertexAttribArray(textureCoordinateAttribute);

    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
    GLES20.glUniform1i(textureUniform, 0);

    // Uploads whatever the fields hold, so a direct onDraw call reuses the last drawTinted tint,
    // or black before any.
    GLES20.glUniform3f(transColorLocation, transRed, transGreen, transBlue);

    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

    GLES20.glDisableVertexAttribArray(positionAttribute);
    GLES20.glDisableVertexAttribArray(textureCoordinateAttribute);

    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

    return 0;
  }

  public void drawTinted(int textureId, float x, float y, float scale, int r, int g, int b) {

    // Maps the texture's unit square through a scale of 1/scale about (x, y): with scale 2 and
    // pivot (0.5, 0.5), (0, 0) becomes (0.25, 0.25) and (1, 1) becomes (0.75, 0.75), a 2x zoom on
    // the center. A scale of 0 makes 1f/scale infinite.
    float[] src =  new float[] {0f,0f,1f,1f};
    Matrix m = new Matrix();
    m.postScale(1f/scale, 1f/scale, x, y);
    m.mapPoints(src);

    // src[0], src[1] is the mapped (0, 0) corner and src[2], src[3] the mapped (1, 1) corner; top
    // vertices take the larger v.
    float[] texCoords = new float[] {
        src[0],src[3],
        src[2],src[3],
        src[0],src[1],
        src[2],src[1]
    };
    float[] squareCoords = new float[] {
        -1, 1f,
        1f, 1f,
        -1, -1f,
        1f, -1f
    };

    // Fresh direct buffers are allocated on each call.
    FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(squareCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    vertexBuffer.put(squareCoords).position(0);

    FloatBuffer textureCoordBuffer = ByteBuffer.allocateDirect(texCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    textureCoordBuffer.put(texCoords).position(0);

    // Channels in 0..255 become 0..1, e.g. 128 gives about 0.502; values outside that range are
    // not clamped here.
    transRed = (float)r / 255f;
    transGreen = (float)g / 255f;
    transBlue = (float)b / 255f;

    // The return value, -1 when not initialised, is discarded.
    onDraw(textureId, vertexBuffer, textureCoordBuffer);
  }
}
