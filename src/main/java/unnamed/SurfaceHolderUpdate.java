package unnamed;

import com.linecorp.looks.android.gl.GlSurface;

/**
 * Makes the confirm view's surface current before the confirm renderer draws into it.
 */
final class SurfaceHolderUpdate implements ValueCallback2 {
    private static final SurfaceHolderUpdate INSTANCE = new SurfaceHolderUpdate();

    private SurfaceHolderUpdate() {
    }

    public static ValueCallback2 getInstance() {
        return INSTANCE;
    }

    /**
     * The value must be a GlSurface; anything else throws ClassCastException here.
     */
    @Override
    public void call(Object o) {
        ((GlSurface) o).makeCurrent();
    }
}
