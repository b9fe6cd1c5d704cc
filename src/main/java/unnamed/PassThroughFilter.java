/*
 * Draws one texture unchanged onto a full-viewport quad: the vertex shader passes positions and
 * texture coordinates straight through, and the fragment shader outputs each sampled texel as is.
 * The caller supplies the texture and both vertex arrays to onDraw, which returns -1 without
 * drawing until isInitialized reports true.
 */
package unnamed;

import android.opengl.GLES20;

import com.linecorp.looks.android.gl.ShaderFilter;

import java.nio.FloatBuffer;

public class PassThroughFilter extends ShaderFilter {
  public PassThroughFilter() {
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
            " \n" +
            "void main()\n" +
            "{\n" +
            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}");
  }

  @Override
  public void onInit(){
    super.onInit();
  }

  @Override
  public int onDraw(
      int textureId,
      FloatBuffer cubeBuffer,
      FloatBuffer textureBuffer) {

    // The viewport is set, the program bound and queued tasks run before the init check, so all
    // three happen even when the method then returns -1.
    GLES20.glViewport(0, 0, getOutputWidth(), getOutputHeight());
    GLES20.glUseProgram(programId);
    runPendingOnDrawTasks();

    if(!isInitialized()) {
      return -1;
    }

    // Both buffers are rewound because glVertexAttribPointer reads from the buffer's current
    // position; each holds two floats per vertex.
    cubeBuffer.position(0);
    GLES20.glVertexAttribPointer(positionAttribute, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
    GLES20.glEnableVertexAttribArray(positionAttribute);
    textureBuffer.position(0);
    GLES20.glVertexAttribPointer(textureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
    GLES20.glEnableVertexAttribArray(textureCoordinateAttribute);

    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
    GLES20.glUniform1i(textureUniform, 0);

    // Four vertices drawn as a triangle strip form the two triangles of the quad.
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

    // Attributes are disabled and the texture unbound so later draws do not inherit this state.
    GLES20.glDisableVertexAttribArray(positionAttribute);
    GLES20.glDisableVertexAttribArray(textureCoordinateAttribute);

    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

    return 0;
  }

}
