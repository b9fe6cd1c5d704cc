/*
 * Render stage that exposes a GL texture as an Android Surface so another producer can draw frames
 * into it. init generates a texture, wraps it in a SurfaceTexture and a Surface, and tells the
 * callback through a minimal SurfaceHolder that a surface exists; release tells the callback the
 * surface is gone before freeing the texture. Each arriving frame sets a flag and requests a
 * render, and process latches the newest image, returning the texture once any frame has arrived.
 * resize returns false, which makes a DelegatingRenderComponent wrapping this stage report false
 * from resize too, though FilterRenderComponent still records the new size.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

public class SurfaceRenderComponent extends BaseRenderComponent {
    private int width;

    private int height;
    private TextureUnit textureUnit3;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private SurfaceHolder.Callback callback;
    /**
     * Written from the SurfaceTexture frame callback and read on the GL thread, hence volatile; it
     * is never reset, so it means that at least one frame has arrived.
     */
    private volatile boolean frameAvailable = false;

    /**
     * Handed to the callback in place of a real holder; only its getSurface returns something
     * usable.
     */
    private SurfaceHolderStub surfaceHolder = new SurfaceHolderStub();
    private GLSurfaceView glView;

    public SurfaceRenderComponent(GLSurfaceView glView, int width, int height, SurfaceHolder.Callback callback) {
        this.width = width;
        this.height = height;
        this.callback = callback;
        this.glView = glView;
    }

    public boolean init() {
        textureUnit3 = this.createTextureUnit();
        return super.init();
    }

    private final TextureUnit createTextureUnit() {
        TextureUnit newUnit = null;
        // A positive size is required; otherwise no texture is made and process logs an error on
        // every frame.
        if(width > 0 && height > 0) {
            int textureId = TextureUtils.generateTexture();
            surfaceTexture = new SurfaceTexture(textureId);
            surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    frameAvailable = true;
                    // The renderer draws only on request, so without this call new frames would
                    // wait for some other redraw.
                    if(glView != null) glView.requestRender();
                }
            });
            this.surface = new Surface(surfaceTexture);
            if(this.callback != null) {
                // The Surface is assigned just above, before this call, so the callback can
                // already get it from getSurface.
                this.callback.surfaceCreated(this.surfaceHolder);
            }

            newUnit = new SurfaceTextureUnit(textureId, this.surfaceTexture, this.surface, this.width, this.height);
        } else {
            Log.e("SurfaceRender", "create width <= 0 || height <= 0");
        }

        return newUnit;
    }

    public boolean release() {
        if(this.textureUnit3 != null) {
            if(this.callback != null) {
                // The callback is told first, while getSurface still returns the Surface, so it
                // can stop producing before the texture is freed.
                this.callback.surfaceDestroyed(this.surfaceHolder);
            }

            this.textureUnit3.release();
            this.textureUnit3 = null;
            // After release getSurface returns null, until a later init creates a new Surface.
            this.surface = null;
            this.surfaceTexture = null;
        }

        return super.release();
    }

    public boolean resize(int width, int height) {
        return false;
    }

    public TextureUnit process(TextureUnit sourceTextureUnit) {
        TextureUnit newUnit = null;
        if(textureUnit3 != null && textureUnit3.textureId >= 0) {
            if(this.surfaceTexture != null) {
                // Latches the newest frame into the texture; this runs during the frame on the GL
                // thread, which draws with this texture.
                this.surfaceTexture.updateTexImage();
            }

            // Until the first frame arrives, null is returned, so the filter stage above skips
            // drawing.
            if(this.frameAvailable) {
                newUnit = textureUnit3;
            }
        } else {
            Log.e("SurfaceRender", "draw sourceTextureUnit == null || sourceTextureUnit.textureId < 0");
        }

        return newUnit;
    }

    /**
     * Minimal SurfaceHolder: every method except getSurface does nothing or returns null or false,
     * so a callback can rely only on getSurface.
     */
    private class SurfaceHolderStub implements SurfaceHolder {
        private SurfaceHolderStub() {
        }

        public void addCallback(Callback callback) {
        }

        public void removeCallback(Callback callback) {
        }

        public boolean isCreating() {
            return false;
        }

        public void setType(int type) {
        }

        public void setFixedSize(int width, int height) {
        }

        public void setSizeFromLayout() {
        }

        public void setFormat(int format) {
        }

        public void setKeepScreenOn(boolean screenOn) {
        }

        public Canvas lockCanvas() {
            return null;
        }

        public Canvas lockCanvas(Rect dirty) {
            return null;
        }

        public void unlockCanvasAndPost(Canvas canvas) {
        }

        public Rect getSurfaceFrame() {
            return null;
        }

        public Surface getSurface() {
            return SurfaceRenderComponent.this.surface;
        }
    }
}
