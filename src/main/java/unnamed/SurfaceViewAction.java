/*
 * No-argument callback that passes the SurfaceView captured at creation to
 * ConfirmPresenter.prepareSurface each time it is called.
 */
package unnamed;

import android.view.SurfaceView;

final class SurfaceViewAction implements VoidCallback {
    private final SurfaceView surfaceView;

    private SurfaceViewAction(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public static VoidCallback create(SurfaceView surfaceView) {
        return new SurfaceViewAction(surfaceView);
    }

    @Override
    public void call() {
        // Each call prepares the same view instance.
        ConfirmPresenter.prepareSurface(this.surfaceView);
    }
}
