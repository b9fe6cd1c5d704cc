package unnamed;

import android.view.SurfaceView;

/**
 * Defers ConfirmPresenter.prepareSurface on the held SurfaceView until call().
 */
final class SurfaceViewAction implements GlConfig {
    private final SurfaceView surfaceView;

    private SurfaceViewAction(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public static GlConfig create(SurfaceView surfaceView) {
        return new SurfaceViewAction(surfaceView);
    }

    @Override
    public void call() {
        ConfirmPresenter.prepareSurface(this.surfaceView);
    }
}
