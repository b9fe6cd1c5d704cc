/*
 * Base for render stages that own one texture unit: release frees that unit before the inherited
 * release clears the initialized flag, and resize accepts any size.
 */
package unnamed;

public abstract class BaseRenderComponent extends RenderComponent {
    protected TextureUnit textureUnit;
    private final String TAG = "AbstractRenderComponent";

    public BaseRenderComponent() {
    }

    public boolean release() {
        this.releaseTextureUnit();
        return super.release();
    }

    public boolean resize(int width, int height) {
        return true;
    }

    private void releaseTextureUnit() {
        if(textureUnit != null) {
            textureUnit.release();
            textureUnit = null;
        }

    }
}
