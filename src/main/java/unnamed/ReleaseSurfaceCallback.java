/*
 * Shared stateless callback that releases the SurfaceTexture it receives and then clears its
 * frame-available listener; a null value is skipped.
 */
package unnamed;

import android.graphics.SurfaceTexture;

final class ReleaseSurfaceCallback implements ValueCallback2 {
    private static final ReleaseSurfaceCallback INSTANCE;

    static {
        INSTANCE = new ReleaseSurfaceCallback();
    }

    private ReleaseSurfaceCallback() {
    }

    public static ValueCallback2 getInstance() {
        return ReleaseSurfaceCallback.INSTANCE;
    }

    @Override
    public void call(final Object value) {
        final SurfaceTexture surfaceTexture = (SurfaceTexture) value;
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture.setOnFrameAvailableListener(null);
        }
    }
}
