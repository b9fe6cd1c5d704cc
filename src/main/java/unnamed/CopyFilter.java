/*
 * Pass-through filter for SurfaceTexture frames: the shared no-op vertex shader plus a fragment
 * shader that samples an external OES texture.
 */
package unnamed;

import android.opengl.GLES11Ext;

/**
 * Draws an external (SurfaceTexture) texture as it is.
 */
public class CopyFilter extends BufferSlot {
    private static final String FRAGMENT_SHADER = ""
            + "#extension GL_OES_EGL_image_external : require\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES inputImageTexture;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";

    public CopyFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        // Set after super so that the input is bound to the external target, which is the target a
        // samplerExternalOES reads.
        textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }
}
