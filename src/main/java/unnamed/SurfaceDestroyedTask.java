/*
 * A Runnable that carries a destroyed holder to handleSurfaceDestroyed, so the pending-to-active
 * swap runs on the lookSync thread. It keeps a strong reference to the owner.
 */
package unnamed;

import android.view.SurfaceHolder;

final class SurfaceDestroyedTask implements Runnable {
    private final CameraSurfaceCallback owner;
    private final SurfaceHolder holder;

    private SurfaceDestroyedTask(CameraSurfaceCallback owner, SurfaceHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    public static Runnable create(CameraSurfaceCallback owner, SurfaceHolder holder) {
        return new SurfaceDestroyedTask(owner, holder);
    }

    @Override
    public void run() {
        owner.handleSurfaceDestroyed(holder);
    }
}
