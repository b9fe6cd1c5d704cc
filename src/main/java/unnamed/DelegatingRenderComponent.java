/*
 * Render stage wrapping an optional delegate: lifecycle calls reach the delegate before this
 * stage, and process returns the delegate's output, or null without one.
 */
package unnamed;

public class DelegatingRenderComponent extends BaseRenderComponent {
    protected RenderStage delegate;

    public DelegatingRenderComponent() {
    }

    public void setDelegate(RenderStage delegate) {
        this.delegate = delegate;
    }

    public boolean init() {
        // The && short-circuits, so if the delegate's init fails, this stage's own init is skipped
        // and false is returned; release and resize behave the same way.
        return this.delegate != null?this.delegate.init() && super.init():super.init();
    }

    public boolean release() {
        return this.delegate != null?this.delegate.release() && super.release():super.release();
    }

    public boolean resize(int width, int height) {
        return this.delegate != null?this.delegate.resize(width, height) && super.resize(width, height):super.resize(width, height);
    }

    public TextureUnit process(TextureUnit sourceTextureUnit) {
        return this.delegate != null?this.delegate.process(sourceTextureUnit):null;
    }
}
