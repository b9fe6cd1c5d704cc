/*
 * Builds a two-stage pipeline for frames that arrive through a Surface: a FilterRenderComponent
 * with a CopyFilter sits on top of a SurfaceRenderComponent of the given output size. That lower
 * stage reports its Surface to the callback. The listener's onStart runs here and runs again when
 * the filter stage's init runs.
 */
package unnamed;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

public class SurfaceComponentFactory extends ComponentFactoryBase {
    private FilterRenderComponent filterComponent;
    private RenderListener listener;
    private int outputHeight;
    private int outputWidth;
    private SurfaceHolder.Callback callback;
    private GLSurfaceView glView;
    private SurfaceRenderComponent surfaceComponent;

    public SurfaceComponentFactory(RenderListener listener, GLSurfaceView glView, int width, int height, SurfaceHolder.Callback callback) {
        this.listener = listener;
        this.outputHeight = height;
        this.outputWidth = width;
        this.callback = callback;
        this.glView = glView;
    }

    public RenderStage createComponent() {
        this.listener.onStart();
        this.surfaceComponent = new SurfaceRenderComponent(this.glView, this.outputWidth, this.outputHeight, this.callback);
        this.filterComponent = new FilterRenderComponent(this.listener, new CopyFilter());
        this.filterComponent.setDelegate(this.surfaceComponent);
        return this.filterComponent;
    }

}
