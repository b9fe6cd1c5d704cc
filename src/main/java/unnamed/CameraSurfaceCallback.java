/*
 * Connects SurfaceHolder events for the camera surface to a renderer lifecycle. Each callback
 * posts a task to the lookSync thread, and surface creation then moves onto the GL context before
 * it binds a renderer. Two slots hold SurfaceTask renderers: activeRenderer is filled at creation
 * and pendingRenderers at a size change, and destruction moves the pending one back to active. At
 * creation the active renderer is reused first, then the pending one, and a new one is made and
 * registered only when both slots are empty. Every size change also reaches renderLoop, which is
 * resumed after a renderer's surface is destroyed.
 */
package unnamed;

import android.app.Activity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.gl.EglCore;

import java.lang.ref.WeakReference;

public class CameraSurfaceCallback extends BaseViewModel implements SurfaceHolder.Callback {
    /**
     * Holds the renderer from a size change until the surface is destroyed, when
     * handleSurfaceDestroyed moves it back into activeRenderer.
     */
    public final ObservableValue2<SurfaceTask> pendingRenderers = new ObservableValue2<>();
    /**
     * Gets every size change, even one whose surface is invalid, and is resumed after each
     * renderer's surface is destroyed.
     */
    public final TextureHolder renderLoop = register(new TextureHolder());
    /**
     * Fired with null each time a renderer is bound to a newly created surface on the GL context.
     */
    public final Event<Void> readyEvent = new Event<>();

    /**
     * Renderer bound at surface creation; handleSurfaceChanged moves it into pendingRenderers and
     * leaves this slot empty.
     */
    final ObservableValue2<SurfaceTask> activeRenderer = new ObservableValue2<>();

    private SurfaceView surfaceView;

    public CameraSurfaceCallback() {
        final VoidCallback onResume = SurfaceResumeCallback.create(this);
        final Command command = new Command(NoOpCallback.getInstance(), onResume);
        // When this callback ends, the active renderer is cleared, so the next surface takes the
        // pending one or creates a new one.
        register(EndAnimationCallback.create(command));
    }

    final void clearActiveRenderer() {
        this.activeRenderer.setValue(null);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder is captured now, and the binding runs later on the lookSync thread and then
        // on the GL context.
        final SurfaceReadyTask surfaceReadyTask = new SurfaceReadyTask(this, holder);
        AppComponents.getInstance().lookSync.thread.post(surfaceReadyTask);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Posted to the same lookSync thread as creation and destruction, so size handling does
        // not run inside the UI callback.
        AppComponents.getInstance().lookSync.thread.post(SurfaceChangedTask.create(this, holder, width, height));
    }

    void handleSurfaceChanged(SurfaceHolder holder, int width, int height) {
        final Surface surface = holder.getSurface();
        // A null or invalid surface skips the renderer hand-off, but renderLoop still gets the new
        // size below.
        if (surface != null && surface.isValid()) {
            try {
                // Example: after creation, active = R and pending = null, so R is resized, pending
                // becomes R and active becomes null. A second change then finds no active renderer
                // and resizes R through pendingRenderers.
                if (activeRenderer.get() != null) {
                    activeRenderer.ifPresent(SurfaceSizeCallback.create(holder, width, height));
                    pendingRenderers.setValue(activeRenderer.get());
                    activeRenderer.setValue(null);
                } else {
                    pendingRenderers.ifPresent(SurfaceDrawCallback.create(holder, width, height));
                }

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        renderLoop.onSizeChanged(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        AppComponents.getInstance().lookSync.thread.post(SurfaceDestroyedTask.create(this, holder));
    }

    void handleSurfaceDestroyed(SurfaceHolder holder) {
        // The pending renderer is told of the destruction and renderLoop resumes. The renderer
        // then goes back into activeRenderer, so the next surfaceCreated reuses it first.
        pendingRenderers.ifPresent(SurfaceDestroyedCallback.create(this, holder));
        activeRenderer.setValue(pendingRenderers.get());
        pendingRenderers.setValue(null);
    }

    /**
     * Calls the renderer's own teardown before restarting the render loop.
     */
    void notifyRendererDestroyed(SurfaceHolder holder, SurfaceTask renderer) {
        renderer.onSurfaceDestroyed(holder);
        renderLoop.onResume();
    }

    public void attachToActivity(Activity activity) {
        // The activity's layout must contain camera_surface, otherwise getHolder is called on
        // null.
        surfaceView = (SurfaceView) activity.findViewById(R.id.camera_surface);
        SurfaceHolder holder = surfaceView.getHolder();
        if (holder != null) {
            holder.addCallback(this);
        }
    }

    static class SurfaceReadyTask implements Runnable {
        /**
         * A weak reference keeps this queued task from holding the owner alive; if the owner has
         * been collected, run does nothing.
         */
        private WeakReference<CameraSurfaceCallback> ownerRef;
        private SurfaceHolder holder;

        public SurfaceReadyTask(CameraSurfaceCallback owner, SurfaceHolder holder) {
            this.ownerRef = new WeakReference<>(owner);
            this.holder = holder;
        }

        @Override
        public void run() {
            final CameraSurfaceCallback owner = ownerRef.get();
            if (owner != null) {
                // Second hop, from the lookSync thread onto the GL context, where
                // SurfaceRenderCallback calls applyRenderer.
                AppComponents.getInstance().lookSync.glContext.post(SurfaceRenderCallback.create(this, owner));
            }
        }

        void applyRenderer(CameraSurfaceCallback owner, EglCore eglCore) {
            // Reuse the active renderer, else the pending one, else create a new one
            SurfaceTask drawSurfaceTask;
            // Example: with active = null and pending = R, R is chosen. With both null, a new
            // SurfaceTask is created and registered with the owner.
            if (owner.activeRenderer.get() != null) {
                drawSurfaceTask = owner.activeRenderer.get();
            } else {
                drawSurfaceTask = null;
            }

            if (drawSurfaceTask == null) {
                drawSurfaceTask = owner.pendingRenderers.get();
            }
            if (drawSurfaceTask == null) {
                drawSurfaceTask = new SurfaceTask();
                owner.register(drawSurfaceTask);
            }

            drawSurfaceTask.setSurface(holder);
            // The event is fired and the texture is ensured before the renderer is published as
            // active.
            owner.readyEvent.set(null);
            owner.renderLoop.ensureTexture();
            owner.activeRenderer.setValue(drawSurfaceTask);
        }
    }
}
