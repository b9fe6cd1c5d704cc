/*
 * A Runnable that carries one surfaceChanged call's holder and size to handleSurfaceChanged, so
 * the work can be posted to the lookSync thread. Unlike SurfaceReadyTask, it holds the owner
 * strongly.
 */
package unnamed;

import android.view.SurfaceHolder;

final class SurfaceChangedTask implements Runnable {
    private final CameraSurfaceCallback owner;
    private final SurfaceHolder holder;
    private final int width;
    private final int height;

    private SurfaceChangedTask(CameraSurfaceCallback owner, SurfaceHolder holder, int width, int height) {
        this.owner = owner;
        this.holder = holder;
        this.width = width;
        this.height = height;
    }

    public static Runnable create(CameraSurfaceCallback owner, SurfaceHolder holder, int width, int height) {
        return new SurfaceChangedTask(owner, holder, width, height);
    }

    @Override
    public void run() {
        owner.handleSurfaceChanged(holder, width, height);
    }
}
