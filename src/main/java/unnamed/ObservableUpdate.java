package unnamed;

import com.linecorp.looks.android.gl.GlSurface;

/**
 * Shows what the confirm renderer drew by swapping the surface's buffers.
 */
final class ObservableUpdate implements ValueCallback2 {
    /**
     * One shared instance; it holds no state.
     */
    private static final ObservableUpdate INSTANCE = new ObservableUpdate();

    private ObservableUpdate() {
    }

    public static ValueCallback2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        ((GlSurface) o).swapBuffers();
    }
}
