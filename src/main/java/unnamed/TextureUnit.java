package unnamed;

/**
 * A texture handed along the render chain, with its size; release deletes it.
 */
public class TextureUnit {
    public final int textureId;
    public final int width;
    public final int height;

    public TextureUnit(int textureId, int width, int height) {
        this.textureId = textureId;
        this.width = width;
        this.height = height;
    }

    public void release() {
        // Names of 0 or below are skipped there, so a unit without a texture releases without a GL
        // call.
        TextureUtils.deleteTexture(textureId);
    }
}
