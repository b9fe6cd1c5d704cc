/*
 * Render stage that uploads a bitmap as a GL texture in init and then returns that same texture
 * from every process call, whatever input it gets.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Log;

import java.lang.ref.WeakReference;

public class BitmapRenderComponent extends BaseRenderComponent {
    private final String TAG = "BitmapRender";
    /**
     * Held weakly, so the bitmap may be collected before init; createTextureUnit then makes no
     * texture and process returns null.
     */
    private WeakReference<Bitmap> bitmapRef = null;
    private TextureUnit textureUnit2;

    public BitmapRenderComponent(Bitmap bitmap) {
        this.bitmapRef = new WeakReference<>(bitmap);
    }

    public boolean init() {
        // Runs from the renderer's frame on the GL thread, where the texture upload has a current
        // context.
        textureUnit2 = this.createTextureUnit();
        return super.init();
    }

    private TextureUnit createTextureUnit() {
        TextureUnit newUnit = null;
        Bitmap bitmap = this.bitmapRef.get();
        if(bitmap != null && !bitmap.isRecycled()) {
            int textureId = TextureUtils.createTexture(bitmap);
            newUnit = new TextureUnit(textureId, bitmap.getWidth(), bitmap.getHeight());
        } else {
            Log.e("BitmapRender", "createTextureUnit bitmap == null || bitmap.isRecycled()");
        }

        return newUnit;
    }

    public boolean release() {
        if(textureUnit2 != null) {
            textureUnit2.release();
            textureUnit2 = null;
        }

        return super.release();
    }

    @Override
    public TextureUnit process(TextureUnit sourceTextureUnit) {
        // The source texture is ignored, because this stage is the start of the chain.
        return textureUnit2;
    }
}
