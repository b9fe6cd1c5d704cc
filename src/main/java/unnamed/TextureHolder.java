/*
 * Owns one external OES texture and the SurfaceTexture bound to it, published through an
 * observable. ensureTexture creates both only while no texture id exists; creation first releases
 * any earlier SurfaceTexture and deletes an old id. When the view model ends, release is posted to
 * the lookSync thread, where the SurfaceTexture is released and cleared and the texture deleted.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

public class TextureHolder extends BaseViewModel {

    public final ObservableValue2<SurfaceTexture> surfaceTexture = new ObservableValue2<>();
    /**
     * Holds the single GL texture name; 0 means none has been generated.
     */
    private final int[] textureIds = new int[1];

    public TextureHolder() {
        this.addEndAction(TextureInitAction.create(this));
    }

    public void onResume() {
    }

    public void onSizeChanged(int width, int height) {
    }

    void postRelease() {
        AppComponents.getInstance().lookSync.thread.post(TextureReleaseRunnable.create(this));
    }

    void release() {
        this.surfaceTexture.ifPresent(ReleaseSurfaceCallback.getInstance());
        this.surfaceTexture.setValue(null);
        if (this.textureIds[0] != 0) {
            GlFactory.glDeleteTextures(1, this.textureIds, 0);
        }

    }

    /**
     * Needs a current GL context on the calling thread, since it generates, binds and configures a
     * texture.
     */
    private void createTexture() {
        this.surfaceTexture.ifPresent(ReleaseTextureCallback.getInstance());
        if (this.textureIds[0] != 0) {
            GlFactory.glDeleteTextures(1, this.textureIds, 0);
        }

        GlFactory.glGenTextures(1, this.textureIds, 0);
        // 36197 is GL_TEXTURE_EXTERNAL_OES
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureIds[0]);

        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Built on the freshly bound id, so frames this SurfaceTexture receives land in that
        // texture.
        this.surfaceTexture.setValue(new SurfaceTexture(this.textureIds[0]));

    }

    public void ensureTexture() {
        if (this.textureIds[0] == 0) {
            this.createTexture();
        }

    }
}
