/*
 * Shared stateless callback that releases the SurfaceTexture it receives and skips null; unlike
 * ReleaseSurfaceCallback, it leaves the frame-available listener untouched.
 */
package unnamed;

import android.graphics.SurfaceTexture;

final class ReleaseTextureCallback implements ValueCallback2 {
    private static final ReleaseTextureCallback INSTANCE;

    static {
        INSTANCE = new ReleaseTextureCallback();
    }

    private ReleaseTextureCallback() {
    }

    public static ValueCallback2 getInstance() {
        return ReleaseTextureCallback.INSTANCE;
    }

    @Override
    public void call(final Object value) {
        final SurfaceTexture surfaceTexture = (SurfaceTexture) value;
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
    }
}
