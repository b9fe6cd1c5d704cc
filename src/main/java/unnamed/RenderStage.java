/*
 * Contract every pipeline stage meets, from setup through per-frame texture processing to
 * teardown.
 */
package unnamed;

public interface RenderStage {
    boolean init();

    boolean resize(int width, int height);

    TextureUnit process(TextureUnit input);

    boolean release();
}
