/*
 * The callback that SurfaceReadyTask posts to the GL context. It receives the EglCore value and
 * calls applyRenderer for the captured controller, which chooses and binds the renderer.
 */
package unnamed;

import com.linecorp.looks.android.gl.EglCore;

final class SurfaceRenderCallback implements ValueCallback2 {
    private final CameraSurfaceCallback.SurfaceReadyTask owner;
    private final CameraSurfaceCallback controller;

    private SurfaceRenderCallback(CameraSurfaceCallback.SurfaceReadyTask owner, CameraSurfaceCallback controller) {
        this.owner = owner;
        this.controller = controller;
    }

    public static ValueCallback2 create(CameraSurfaceCallback.SurfaceReadyTask owner, CameraSurfaceCallback controller) {
        return new SurfaceRenderCallback(owner, controller);
    }

    @Override
    public void call(Object eglCore) {
        owner.applyRenderer(controller, (EglCore) eglCore);
    }
}
