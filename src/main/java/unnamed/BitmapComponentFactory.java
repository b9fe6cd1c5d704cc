/*
 * Builds a two-stage still-image pipeline in which a filter stage with a DefaultFilter draws the
 * texture made by a bitmap stage it delegates to.
 */
package unnamed;

import android.graphics.Bitmap;

public class BitmapComponentFactory extends ComponentFactoryBase {
    private FilterRenderComponent filterComponent;
    private RenderListener listener;
    private Bitmap bitmap;
    private BitmapRenderComponent bitmapComponent;

    public BitmapComponentFactory(RenderListener listener, Bitmap bitmap) {
        this.listener = listener;
        this.bitmap = bitmap;
    }

    public RenderStage createComponent() {
        // onStart fires here when the pipeline is built, and fires again when the filter stage's
        // init runs on the GL thread.
        this.listener.onStart();
        this.bitmapComponent = new BitmapRenderComponent(bitmap);
        this.filterComponent = new FilterRenderComponent(this.listener, new DefaultFilter());
        this.filterComponent.setDelegate(this.bitmapComponent);
        return this.filterComponent;
    }

}
