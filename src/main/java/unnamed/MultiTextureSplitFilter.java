/*
 * Composites four textures into one full-screen frame, split into vertical bands whose edges form
 * a chevron. drawFrame binds the textures to units 0 to 3, passes the aspect ratio and three
 * time-driven boundary positions, and draws one quad. onInit must have looked up the uniform
 * locations first. As time grows, the boundaries sweep right, so textures 2, then 3, then 4 spread
 * in from the left over the first texture.
 */
package unnamed;

import android.opengl.GLES20;

import com.linecorp.looks.android.gl.ShaderFilter;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class MultiTextureSplitFilter extends ShaderFilter {
    private int texture2Location;
    private int texture3Location;
    private int texture4Location;

    private int yperxLocation;
    private int x1Location;
    private int x2Location;
    private int x3Location;

    private final FloatBuffer positionBuffer;
    private final FloatBuffer texCoordBuffer;

    public MultiTextureSplitFilter() {
        // In the fragment shader, moveX is minus yperx times the distance of y from 0.5, so each
        // boundary sits furthest right at mid-height and bends left toward the top and bottom.
        // With yperx equal to height over width, the edge moves one pixel across per pixel down.
        // The first test that passes picks the sampler, so the bands read textures 4, 3, 2, then
        // the base texture from left to right, assuming x3 <= x2 <= x1. A boundary at 0 leaves its
        // band empty, since x is never below a non-positive moveX.
        super(
                "attribute vec4 position;\n" +
                    "attribute vec4 inputTextureCoordinate;\n" +
                    " \n" +
                    "varying vec2 textureCoordinate;\n" +
                    " \n" +
                    "void main()\n" +
                    "{\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}"
        ,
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
                      "    highp float updown = 1.0;\n" +
                      "    if (0.5 < textureCoordinate.y) {\n" +
                      "        updown = -1.0;\n" +
                      "    }\n" +
                      "    highp float moveX = yperx * updown * (textureCoordinate.y - 0.5);\n" +
                      "    if (textureCoordinate.x < x3 + moveX) {\n" +
                      "        gl_FragColor = vec4(texture2D(inputImageTexture4, textureCoordinate).rgb, 1.0);\n" +
                      "    } else if (textureCoordinate.x < x2 + moveX) {\n" +
                      "        gl_FragColor = vec4(texture2D(inputImageTexture3, textureCoordinate).rgb, 1.0);\n" +
                      "    } else if (textureCoordinate.x < x1 + moveX) {\n" +
                      "        gl_FragColor = vec4(texture2D(inputImageTexture2, textureCoordinate).rgb, 1.0);\n" +
                      "    } else {\n" +
                      "        gl_FragColor = vec4(texture2D(inputImageTexture, textureCoordinate).rgb, 1.0);\n" +
                      "    }\n" +
                      "}\n"
        );

        // Four corners in triangle-strip order, with each clip-space corner paired with the
        // matching texture corner.
        float[] textureCoordinates = new float[]{ 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f };
        float[] positions = new float[]{ -1.0f, 1.0f, 1.0f, 1.0f, -1.0f, -1.0f, 1.0f, -1.0f };

        // GL reads vertex data from native memory, so the buffers are direct and in native byte
        // order; each is rewound after filling so drawing starts at the first float.
        positionBuffer = ByteBuffer.allocateDirect(positions.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) positionBuffer.put(positions)).position(0);

        texCoordBuffer = ByteBuffer.allocateDirect(textureCoordinates.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) texCoordBuffer.put(textureCoordinates)).position(0);

    }

    @Override
    public void onInit() {
        super.onInit();

        // programId is valid only after super.onInit, so these lookups must follow it.
        texture2Location = GLES20.glGetUniformLocation(programId, "inputImageTexture2");
        texture3Location = GLES20.glGetUniformLocation(programId, "inputImageTexture3");
        texture4Location = GLES20.glGetUniformLocation(programId, "inputImageTexture4");
        yperxLocation = GLES20.glGetUniformLocation(programId, "yperx");
        x1Location = GLES20.glGetUniformLocation(programId, "x1");
        x2Location = GLES20.glGetUniformLocation(programId, "x2");
        x3Location = GLES20.glGetUniformLocation(programId, "x3");
    }

    @Override public int onDraw(int textureId, FloatBuffer texcoord, FloatBuffer vertex) {
        return 0;
    }

    public void drawFrame(int texture1, int texture2, int texture3, int texture4, float time) {
        GLES20.glViewport(0, 0, getOutputWidth(), getOutputHeight());
        GLES20.glUseProgram(programId);
        runPendingOnDrawTasks();
        if (isInitialized()) {
            ((Buffer) positionBuffer).position(0);
            GLES20.glVertexAttribPointer(positionAttribute, 2, GLES20.GL_FLOAT, false, 0, positionBuffer);
            GLES20.glEnableVertexAttribArray(positionAttribute);

            ((Buffer) texCoordBuffer).position(0);
            GLES20.glVertexAttribPointer(textureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
            GLES20.glEnableVertexAttribArray(textureCoordinateAttribute);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture1);
            GLES20.glUniform1i(textureUniform, 0);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture2);
            GLES20.glUniform1i(texture2Location, 1);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture3);
            GLES20.glUniform1i(texture3Location, 2);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture4);
            GLES20.glUniform1i(texture4Location, 3);


            // Height over width: an output 1080 wide and 1920 high gives about 1.78, so boundaries
            // bend left by up to 0.89 in texture units at the top and bottom.
            GLES20.glUniform1f(yperxLocation, (float)getOutputHeight()/getOutputWidth());
            GLES20.glUniform1f(x1Location, computeX1(time));
            GLES20.glUniform1f(x2Location, computeX2(time));
            GLES20.glUniform1f(x3Location, computeX3(time));


            // The two triangles formed by the four vertices cover the whole viewport.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

            GLES20.glDisableVertexAttribArray(positionAttribute);
            GLES20.glDisableVertexAttribArray(textureCoordinateAttribute);


            // Unbinds units 3, 2, 1 and 0 in that order, leaving unit 0 active.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        }
    }

    private float computeX1(float time){
        float easedOut = EasingCurve.ease(time);
        // The eased value is doubled, so an eased value of 0.5 puts the first boundary at 1.0.
        return easedOut*2.0f;
    }

    private float computeX2(float time){
        // x2 stays 0 until time 2/3, rises linearly to 2 by time 5/6, then holds; at time 0.75 it
        // is 12 times 0.0833, about 1.0.
        if(4.0f > (6.0f*time)){
            return 0.0f;
        }else if(5.0f < (time*6.0f)){
            // Reaching 2 rather than 1 leaves room for the bend: with a bend of 0.89, the
            // threshold at the corners is 1.11, still past the right edge at 1.
            return 2.0f;
        }else{
            return 2.0f*((time - 2.0f/3.0f)*6.0f);
        }
    }

    private float computeX3(float time){
        // x3 starts moving only at time 5/6 and reaches 2 at time 1, after x2 has already reached
        // 2, so the bands fill one after another.
        if(5.0f > (6.0f*time)){
            return 0.0f;
        }else{
            return 2.0f*(time - 5.0f/6.0f)*6.0f;
        }
    }
}
