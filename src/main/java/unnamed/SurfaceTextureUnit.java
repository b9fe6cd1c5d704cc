package unnamed;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/**
 * An external texture fed by a SurfaceTexture, with the Surface producers draw into; release
 * frees all three.
 */
public class SurfaceTextureUnit extends TextureUnit {
    private final SurfaceTexture surfaceTexture;
    private final Surface surface;

    public SurfaceTextureUnit(int textureId, SurfaceTexture surfaceTexture, Surface surface, int width, int height) {
        super(textureId, width, height);
        this.surfaceTexture = surfaceTexture;
        this.surface = surface;
    }

    @Override
    public void release() {
        // Released from producer to consumer: the Surface, then the SurfaceTexture it feeds, then
        // the GL texture name.
        surface.release();
        surfaceTexture.release();
        super.release();
    }
}
