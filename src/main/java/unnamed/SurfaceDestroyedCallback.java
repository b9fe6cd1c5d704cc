/*
 * Applied to the pending renderer in handleSurfaceDestroyed. It casts the value to SurfaceTask and
 * passes it, with the captured holder, to notifyRendererDestroyed.
 */
package unnamed;

import android.view.SurfaceHolder;

final class SurfaceDestroyedCallback implements ValueCallback2 {
    private final CameraSurfaceCallback owner;
    private final SurfaceHolder holder;

    private SurfaceDestroyedCallback(CameraSurfaceCallback owner, SurfaceHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    public static ValueCallback2 create(CameraSurfaceCallback owner, SurfaceHolder holder) {
        return new SurfaceDestroyedCallback(owner, holder);
    }

    @Override
    public void call(Object renderer) {
        // A value that is not a SurfaceTask throws ClassCastException here.
        owner.notifyRendererDestroyed(holder, (SurfaceTask) renderer);
    }
}
