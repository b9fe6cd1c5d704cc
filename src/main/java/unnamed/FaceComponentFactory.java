/*
 * Builds a two-stage pipeline in which a FaceDetectRenderComponent draws the texture produced by a
 * bitmap stage for the overlay bitmap.
 */
package unnamed;

import android.graphics.Bitmap;

public class FaceComponentFactory extends ComponentFactoryBase {
    private Bitmap bitmap;
    private RenderStage delegate;
    private Bitmap bitmap2;
    private Bitmap overlayBitmap;

    private RenderListener listener;
    private DelegatingRenderComponent faceComponent;

    public FaceComponentFactory(RenderListener listener, Bitmap bitmap, Bitmap bitmap2, Bitmap overlayBitmap) {
        this.listener = listener;
        this.bitmap = bitmap;
        this.bitmap2 = bitmap2;
        this.overlayBitmap = overlayBitmap;
    }

    /**
     * Each call creates fresh stages and replaces the stored references, so only the latest
     * pipeline is reachable from this factory.
     */
    public RenderStage createComponent() {
        delegate = new BitmapRenderComponent(overlayBitmap);

        faceComponent = new FaceDetectRenderComponent();
        faceComponent.setDelegate(delegate);
        return faceComponent;
    }

}
