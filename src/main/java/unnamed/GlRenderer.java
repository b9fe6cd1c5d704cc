/*
 * Drives a GLSurfaceView in render-when-dirty mode and runs one swappable render pipeline.
 * setComponent and surfaceDestroyed change the pipeline only by posting Runnables, and onDrawFrame
 * drains them at the start of each frame on the GL thread. Each frame then swaps in a pending
 * pipeline, releasing the old one and initializing the new one, resizes the active pipeline to the
 * view and calls process with no input. A second queue of draw tasks runs after drawing.
 */
package unnamed;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import java.util.concurrent.LinkedBlockingDeque;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GlRenderer implements SurfaceHolder.Callback, GLSurfaceView.Renderer {
    private int viewWidth;
    private int viewHeight;
    /**
     * Concurrent deques let callers on any thread add tasks while the GL thread removes them, with
     * no extra locking.
     */
    private final LinkedBlockingDeque<Runnable> glTasks = new LinkedBlockingDeque<>();
    private final LinkedBlockingDeque<Runnable> drawTasks = new LinkedBlockingDeque<>();
    private final GLSurfaceView glView;
    /**
     * Set only through tasks that run on the GL thread, and consumed and cleared during the next
     * frame.
     */
    private RenderStage pendingComponent = null;
    private RenderStage activeComponent = null;

    public GlRenderer(GLSurfaceView newGlView) {
        this.glView = newGlView;
        this.init();
    }

    private void init() {
        // Requests an OpenGL ES 2.0 context and asks to keep it across pause, so textures can
        // survive when the device allows it.
        this.glView.setEGLContextClientVersion(2);
        this.glView.setPreserveEGLContextOnPause(true);
        this.glView.getHolder().addCallback(this);
        this.glView.setRenderer(this);
        this.glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public void surfaceCreated(SurfaceHolder holder) {
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Release is queued so the GL calls it makes run on the GL thread during a later frame, not in
     * this surface callback.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.post(ReleaseTask.create(this));
    }

    /**
     * The released component is moved back to pending, so the same frame that runs this task
     * re-initializes it: pending is then set and active is null, so init is called and the
     * component becomes active again.
     */
    void releaseActive() {
        if(this.activeComponent != null) {
            this.activeComponent.release();
            this.pendingComponent = this.activeComponent;
            this.activeComponent = null;
        }

    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    /**
     * The size is stored so every frame can resize the active pipeline to it.
     */
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(1.0F, 1.0F, 1.0F, 1.0F);
        this.viewWidth = width;
        this.viewHeight = height;
    }

    public void onDrawFrame(GL10 gl) {
        int flag = GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT;
        GLES20.glClearColor(1.0F, 1.0F, 1.0F, 1.0F);
        GLES20.glClear(flag);
        // Queued tasks run first, so a component set through setComponent is swapped in during the
        // same frame.
        this.runGlTasks();
        if(this.pendingComponent != null) {
            // Setting the component that is already active only clears pending, with no release or
            // re-init.
            if(this.pendingComponent != this.activeComponent) {
                if(this.activeComponent != null) {
                    this.activeComponent.release();
                    this.activeComponent = null;
                }

                this.pendingComponent.init();
                this.activeComponent = this.pendingComponent;
            }

            this.pendingComponent = null;
        }

        if(this.activeComponent != null) {
            this.activeComponent.resize(this.viewWidth, this.viewHeight);
            // No input texture is given; the head stage gets its texture from its own delegate
            // chain.
            this.activeComponent.process((TextureUnit) null);
        }

        this.runDrawTasks();
    }

    private void runGlTasks() {
        while(this.glTasks.size() > 0) {
            this.glTasks.removeFirst().run();
        }

    }

    private void runDrawTasks() {
        while(this.drawTasks.size() > 0) {
            this.drawTasks.removeFirst().run();
        }

    }

    /**
     * Null tasks are dropped; posting does not request a render, so a task runs only at the next
     * frame, whatever triggers it.
     */
    public void post(Runnable task) {
        if(task != null) {
            this.glTasks.addLast(task);
        }

    }

    /**
     * The change is queued so the swap happens on the GL thread, between frames.
     */
    public void setComponent(RenderStage component) {
        this.post(SetComponentTask.create(this, component));
    }

    void setPendingComponent(RenderStage component) {
        this.pendingComponent = component;
    }

    /**
     * Implemented by the factories; returns the head stage of a newly built pipeline.
     */
    public interface ComponentFactory {
        RenderStage createComponent();
    }
}
