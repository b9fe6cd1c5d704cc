package unnamed;

import android.graphics.SurfaceTexture;

/**
 * Tells the resampler that the decoder put a new frame into its SurfaceTexture.
 */
final class FrameAvailableListener implements SurfaceTexture.OnFrameAvailableListener {
    private final FrameResampler owner;

    private FrameAvailableListener(FrameResampler owner) {
        this.owner = owner;
    }

    public static SurfaceTexture.OnFrameAvailableListener create(FrameResampler owner) {
        return new FrameAvailableListener(owner);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Only flags the frame and wakes the loop; the texture is updated on the loop's own
        // thread, which has the GL context.
        owner.onSurfaceFrame();
    }
}
