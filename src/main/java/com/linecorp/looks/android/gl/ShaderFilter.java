/*
 * Draws one input texture through a GLSL program onto a four-vertex triangle strip. Subclasses
 * supply their own shaders and override onInit, onDestroy or onDraw. init builds the program
 * through ProgramFactory, looks up the attribute and uniform locations, and only then marks the
 * filter initialized; destroy clears that flag before it deletes the program. Uniform changes
 * queued from any thread with runOnDraw run inside onDraw right after glUseProgram, so they apply
 * to this program. The default shaders pass the position through and sample the texture at the
 * given coordinate unchanged.
 */
package com.linecorp.looks.android.gl;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * Base of the GL image filters: one program with a position attribute, a texture coordinate
 * attribute and one input sampler, drawn as a triangle strip into the bound framebuffer. init and
 * destroy need the GL context current.
 */
public class ShaderFilter {
    public static final String NO_FILTER_VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";
    public static final String NO_FILTER_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";

    private final String vertexShader;
    private final String fragmentShader;
    /**
     * The thread that queues tasks and the GL thread that drains them share this list, and every
     * access locks on the list itself.
     */
    private final LinkedList<Runnable> runOnDraw = new LinkedList<Runnable>();
    protected int programId;
    protected int positionAttribute;
    protected int textureCoordinateAttribute;
    protected int textureUniform;
    /**
     * Both the bind and the unbind in onDraw use this target, so a subclass that samples another
     * target only needs to change this field.
     */
    protected int textureTarget = GLES20.GL_TEXTURE_2D;
    private int outputWidth;
    private int outputHeight;
    private boolean initialized = false;

    public ShaderFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public ShaderFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    /**
     * The flag is set only after onInit returns, so an exception during program creation leaves
     * the filter uninitialized.
     */
    public final void init() {
        onInit();
        initialized = true;
    }

    public void onInit() {
        programId = ProgramFactory.createProgram(vertexShader, fragmentShader);
        positionAttribute = GLES20.glGetAttribLocation(programId, "position");
        textureCoordinateAttribute = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        textureUniform = GLES20.glGetUniformLocation(programId, "inputImageTexture");
    }

    public final void destroy() {
        // Clearing the flag first makes any later onDraw return -1 instead of using the deleted
        // program id.
        initialized = false;
        GLES20.glDeleteProgram(programId);
        onDestroy();
    }

    public void onDestroy() {
    }

    public void setSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        onDraw(textureId, cubeBuffer, textureBuffer);
    }

    /**
     * Returns -1 when not initialized, 0 after drawing.
     */
    public int onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // The program must be in use before the queued tasks run, because glUniform calls apply to
        // the current program. The tasks run even when the filter is not initialized.
        GLES20.glUseProgram(programId);
        runPendingOnDrawTasks();
        if (!initialized) {
            return -1;
        }
        // Each buffer holds two floats per vertex for the strip's four vertices. Rewinding to 0
        // makes the pointer start at the first vertex, whatever position an earlier reader left.
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(positionAttribute, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(positionAttribute);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(textureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordinateAttribute);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, textureId);
        // The sampler reads texture unit 0, which is the unit the texture was just bound to.
        GLES20.glUniform1i(textureUniform, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Disabling the arrays and unbinding the texture leaves no GL state behind for the next
        // draw.
        GLES20.glDisableVertexAttribArray(positionAttribute);
        GLES20.glDisableVertexAttribArray(textureCoordinateAttribute);
        GLES20.glBindTexture(textureTarget, 0);
        return 0;
    }

    /**
     * Queues a uniform change to run at the next draw, with the program in use.
     */
    protected void runOnDraw(Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.addLast(runnable);
        }
    }

    protected void runPendingOnDrawTasks() {
        synchronized (runOnDraw) {
            // Tasks run in the order they were queued. Because the lock is reentrant, a task that
            // queues another one from this same thread also sees it run in this loop.
            while (!runOnDraw.isEmpty()) {
                runOnDraw.removeFirst().run();
            }
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }
}
