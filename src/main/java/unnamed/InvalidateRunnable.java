/*
 * Runnable that invalidates the held SurfaceView when run, so that a redraw request can be queued
 * for a later run.
 */
package unnamed;

import android.view.SurfaceView;

final class InvalidateRunnable implements Runnable {
    private final SurfaceView surfaceView;

    private InvalidateRunnable(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public static Runnable create(SurfaceView surfaceView) {
        return new InvalidateRunnable(surfaceView);
    }

    @Override
    public void run() {
        // The view is captured when the runnable is created, so every run targets that same view.
        surfaceView.invalidate();
    }
}
