/*
 * Converts an RGB texture on the GPU into planar YUV bytes, packed four to a pixel in an offscreen
 * RGBA texture. The call order is init, then allocate(width, height), then render(srcTexture), and
 * release deletes the output. init must run on a thread with a current GL context and builds the
 * program and quad buffers. allocate sizes the output texture and its framebuffer, and render
 * draws one full-screen quad into it and returns the texture id. The source size in mWidth and
 * mHeight is shared by allocate, render and the target-size getters.
 */
package com.linecorp.looks.android.gl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import unnamed.GlFactory;
import unnamed.Rotation;

public class RgbToYuvRenderer {

  private int program;

  private FloatBuffer vertexBuffer;
  private FloatBuffer textureCoordBuffer;
  private FloatBuffer rotatedTextureCoordBuffer;

  /**
   * Full-screen quad in clip space, in triangle-strip order for the four-vertex draw in render.
   */
  static final float[] QUAD_VERTICES = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};

  private int positionHandle;
  private int texCoordHandle;
  private int textureUniform;
  private int imageSizeUniform;

  /**
   * Source image size in pixels; both stay -1 until allocate sets them.
   */
  private int mWidth = -1;
  private int mHeight = -1;

  private int[] framebuffers;
  private int[] textures;

  private final static String VERTEX_SHADER = "" +
      "attribute vec4 position;\n" +
      "attribute vec4 inputTextureCoordinate;\n" +
      " \n" +
      "varying vec2 v_texCoord;\n" +
      " \n" +
      "void main()\n" +
      "{\n" +
      "    gl_Position = position;\n" +
      "    v_texCoord = inputTextureCoordinate.xy;\n" +
      "}";

  /**
   * Each output pixel stores four bytes of one plane. Rows whose y is below 2/3 hold Y: each
   * output pixel takes four neighbouring source pixels, and an output row of width/2 pixels spans
   * two source rows, with fract wrapping x and floor(x / width) moving to the next row. The next
   * sixth of the rows holds U and the last sixth holds V, sampling every second pixel of every
   * second row (posMul 2). For an 8x8 source the output is 4x6: rows 0-3 hold the 64 Y bytes, row
   * 4 the 16 U bytes and row 5 the 16 V bytes.
   */
  private final static String FRAGMENT_SHADER = "" +
      "varying highp vec2 v_texCoord; \n" +
      "uniform sampler2D srcTexture; \n" +
      "uniform highp vec2 imageSize; \n" +
      "highp vec3 y = vec3( 0.25678823529411765, 0.5041294117647058, 0.09790588235294118); \n" +
      "highp vec3 u = vec3(-0.14822650980392155, -0.29098917647058825, 0.4392156862745098); \n" +
      "highp vec3 v = vec3( 0.4392156862745098, -0.3677904313725491, -0.07142525490196078); \n" +
      "\n" +
      "void main (void)" +
      "{ \n" +
      "    highp vec3 colorVec; \n" +
      "    highp vec2 srcVec; \n" +
      "    highp float resultAdd = 0.0; \n" +
      "    highp float posMul; \n" +
      "    if (2.0 > 3.0 * v_texCoord.y) { \n" +
      "        colorVec = y; \n" +
      "        srcVec = floor(v_texCoord.xy * (imageSize / vec2(2.0, 2.0 / 1.5))) * vec2(4.0, 2.0) + vec2(0.5, 0.5); \n" +
      "        resultAdd = 0.064453125; \n" +
      "        posMul = 1.0; \n" +
      "    } else { \n" +
      "        if (5.0 > 6.0 * v_texCoord.y) {" +
      "            colorVec = u; \n" +
      "            srcVec = v_texCoord.xy - vec2(0.0, 2.0 / 3.0); \n" +
      "        } else {" +
      "            colorVec = v; \n" +
      "            srcVec = v_texCoord.xy - vec2(0.0, 5.0 / 6.0); \n" +
      "        } \n" +
      "        srcVec = floor(srcVec * (imageSize / vec2(2.0, 8.0 / 6.0))) * vec2(8.0, 8.0) + vec2(1.0, 1.0); \n" +
      "        resultAdd = 0.501953125; \n" +
      "        posMul = 2.0; \n" +
      "    } \n" +
      "    srcVec.y += floor(srcVec.x / imageSize.x) * posMul; \n" +
      "    highp vec2 pos = srcVec; \n" +
      "    highp vec3 p0 = texture2D(srcTexture, fract(pos / imageSize)).rgb; \n" +
      "    highp vec3 p1 = texture2D(srcTexture, fract((pos + (vec2(1.0, 0.0) * posMul)) / imageSize)).rgb; \n" +
      "    highp vec3 p2 = texture2D(srcTexture, fract((pos + (vec2(2.0, 0.0) * posMul)) / imageSize)).rgb; \n" +
      "    highp vec3 p3 = texture2D(srcTexture, fract((pos + (vec2(3.0, 0.0) * posMul)) / imageSize)).rgb; \n" +
      "    gl_FragColor = vec4(" +
      "        dot(colorVec, p0) + resultAdd, \n" +
      "        dot(colorVec, p1) + resultAdd, \n" +
      "        dot(colorVec, p2) + resultAdd, \n" +
      "        dot(colorVec, p3) + resultAdd \n" +
      "    ); \n" +
      "} \n";

  public RgbToYuvRenderer() {}

  public void init() {
    program = ProgramFactory.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);

    positionHandle = GLES20.glGetAttribLocation(program, "position");
    texCoordHandle = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
    textureUniform = GLES20.glGetUniformLocation(program, "srcTexture");
    imageSizeUniform = GLES20.glGetUniformLocation(program, "imageSize");

    vertexBuffer = ByteBuffer.allocateDirect(QUAD_VERTICES.length * 4)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer();
    vertexBuffer.put(QUAD_VERTICES).position(0);

    float[] VERTICES = TexCoords.TEXTURE_COORDS;
    textureCoordBuffer = ByteBuffer.allocateDirect(VERTICES.length * 4)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer();
    textureCoordBuffer.put(VERTICES).position(0);

    float[] rotatedTextureCoords = TexCoords.getRotatedCoords(Rotation.PORTRAIT_0, false, true);
    rotatedTextureCoordBuffer = ByteBuffer.allocateDirect(rotatedTextureCoords.length * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer();
    rotatedTextureCoordBuffer.put(rotatedTextureCoords).position(0);
  }

  /**
   * Stores the source size and builds the output at getTargetWidth x getTargetHeight; a repeated
   * call first releases the previous texture and framebuffer.
   */
  public void allocate(int width, int height) {
    mWidth = width;
    mHeight = height;
    int targetWidth = getTargetWidth();
    int targetHeight = getTargetHeight();

    if (framebuffers != null) {
      release();
    }

    framebuffers = new int[1];
    textures = new int[1];

    GLES20.glGenFramebuffers(1, framebuffers, 0);

    GlFactory.glGenTextures(1, textures, 0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
    GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, targetWidth, targetHeight, 0,
        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
    // Nearest filtering and edge clamping keep packed bytes from being blended with their
    // neighbours when the output is sampled.
    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);

    GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
        GLES20.GL_TEXTURE_2D, textures[0], 0);

    // The new texture is attached to the bound framebuffer at this point, so this clear fills it
    // with the current clear colour.
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

    float[] newImageSize = new float[2];
    newImageSize[0] = mWidth;
    newImageSize[1] = mHeight;
    GLES20.glUniform2fv(imageSizeUniform, 1, FloatBuffer.wrap(newImageSize));
  }

  public void release() {
    if (textures != null) {
      GlFactory.glDeleteTextures(textures.length, textures, 0);
      textures = null;
    }
    if (framebuffers != null) {
      GLES20.glDeleteFramebuffers(framebuffers.length, framebuffers, 0);
      framebuffers = null;
    }
  }

  /**
   * Returns -1 when no output exists. Otherwise it draws srcTexture through the shader into the
   * owned framebuffer and returns the output texture id, then resets the framebuffer, program and
   * bound textures to 0.
   */
  public int render(int srcTexture) {
    int returnTexture = -1;

    if (framebuffers == null || textures == null) {
      return returnTexture;
    }

    int targetWidth = getTargetWidth();
    int targetHeight = getTargetHeight();

    // The viewport matches the packed output, so each fragment writes exactly one output pixel.
    GLES20.glViewport(0, 0, targetWidth, targetHeight);
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

    GLES20.glUseProgram(program);
    GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
    GLES20.glEnableVertexAttribArray(positionHandle);

    GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureCoordBuffer);
    GLES20.glEnableVertexAttribArray(texCoordHandle);

    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, srcTexture);
    GLES20.glUniform1i(textureUniform, 0);

    float[] imageSize = new float[2];
    imageSize[0] = mWidth;
    imageSize[1] = mHeight;
    // Set after glUseProgram because uniforms apply to the program in use; the shader needs the
    // source size, not the target size.
    GLES20.glUniform2fv(imageSizeUniform, 1, FloatBuffer.wrap(imageSize));

    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

    GLES20.glDisableVertexAttribArray(positionHandle);
    GLES20.glDisableVertexAttribArray(texCoordHandle);
    GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

    GLES20.glUseProgram(0);

    return textures[0];
  }

  public int getOutputTexture() {
    if (textures == null || textures.length < 1) {
      return -1;
    }
    return textures[0];
  }

  /**
   * Each RGBA output pixel holds four bytes, so the output is half the source width; for example,
   * 1280 gives 640.
   */
  public int getTargetWidth() {
    return mWidth / 2;
  }

  /**
   * Three quarters of the source height, built from integer halves and quarters: 720 gives 360 +
   * 180 = 540 rows, and 640 x 540 x 4 bytes equals 1280 x 720 x 1.5, the size of a Y plane plus
   * two quarter-size chroma planes.
   */
  public int getTargetHeight() {
    return mHeight / 2 + mHeight / 4;
  }
}
