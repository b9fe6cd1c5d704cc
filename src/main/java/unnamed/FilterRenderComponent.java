/*
 * Render stage that draws its delegate's texture over the whole view through a filter and reports
 * lifecycle and size changes to an optional listener. init first initializes the delegate chain,
 * then takes pooled vertex and texture-coordinate buffers and initializes the filter, using a
 * DefaultFilter when none was given. resize tracks the view size and process tracks the input
 * texture size, calling the listener only when a size actually changes. process draws into the
 * current framebuffer and returns null.
 */
package unnamed;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class FilterRenderComponent extends DelegatingRenderComponent {

    private BufferSlot filter;
    private RenderListener listener;

    private int inputWidth;
    private int inputHeight;
    private int viewWidth;
    private int viewHeight;
    private FloatBuffer texCoordBuffer;
    private FloatBuffer vertexBuffer;
    private TextureUnit inputUnit;

    public FilterRenderComponent(RenderListener listener, BufferSlot filter) {
        this.listener = listener;
        this.filter = filter;
    }

    public boolean init() {
        // The delegate chain is initialized first, so its texture exists before the filter is set
        // up.
        boolean ret = super.init();
        vertexBuffer = TextureUtils.bufferPool.getBuffer(BufferSlot.VERTEX_BUFFER);
        texCoordBuffer = TextureUtils.bufferPool.getBuffer(BufferSlot.TEXCOORD_BUFFER);
        if(filter == null) {
            filter = new DefaultFilter();
        }
        filter.initialize();
        if(listener != null) {
            listener.onStart();
        }
        return ret;
    }

    public boolean release() {
        // The delegate chain and this stage's texture are released before the filter is destroyed.
        boolean ret = super.release();
        filter.destroy();
        return ret;
    }

    public boolean resize(int width, int height) {
        boolean ret = super.resize(width, height);
        // The view size starts at 0, so the first resize, for example 1080 by 1920, always differs
        // and triggers onResize; later frames that keep the same size do not.
        if(viewWidth != width || viewHeight != height) {
            viewWidth = width;
            viewHeight = height;
            if(listener != null) {
                listener.onResize(width, height);
            }
        }
        return ret;
    }

    public TextureUnit process(TextureUnit sourceTextureUnit) {
        inputUnit = super.process(sourceTextureUnit);
        TextureUnit ret = null;
        // Drawing needs a valid texture id, a positive input size and a known view size, so frames
        // before the first resize, or before a surface source has produced a frame, are skipped.
        if(inputUnit != null && inputUnit.textureId >= 0 && inputUnit.width > 0 && inputUnit.height > 0 && viewWidth > 0 && viewHeight > 0) {
            // For example, a first 720 by 1280 input changes the stored size from 0 by 0 and calls
            // onInputSizeChanged once; identical sizes on later frames do not call it again.
            if(inputWidth != inputUnit.width || inputHeight != inputUnit.height) {
                inputWidth = inputUnit.width;
                inputHeight = inputUnit.height;
                if(listener != null) {
                    listener.onInputSizeChanged(inputWidth, inputHeight);
                }
            }
            if(listener != null) {
                // The buffers go to the listener on every frame before the draw, so whatever it
                // writes into them is used by this frame's draw.
                listener.setTexCoordBuffer(BufferSlot.TEXCOORD_BUFFER, texCoordBuffer);
                listener.setVertexBuffer(BufferSlot.VERTEX_BUFFER, vertexBuffer);
            }

            // The colour and depth buffers are cleared to opaque white before the filter draws
            // over the full view.
            int flag = GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT;
            GLES20.glViewport(0, 0, viewWidth, viewHeight);
            GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
            GLES20.glClear(flag);

            if (filter.beginDraw()) {
                // draw delegate texture
                filter.draw(inputUnit.textureId, vertexBuffer, texCoordBuffer);
                // end Draw
                filter.endDraw();
            }
        }
        return ret;
    }
}
