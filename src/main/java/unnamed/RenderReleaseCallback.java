/*
 * Callback that casts its value to EglCore and hands it to the owner's releaseContext, which
 * detaches and releases it and then quits the render thread.
 */
package unnamed;

import com.linecorp.looks.android.gl.EglCore;

final class RenderReleaseCallback implements ValueCallback2 {
    private final GlRenderThread owner;

    private RenderReleaseCallback(final GlRenderThread owner) {
        this.owner = owner;
    }

    public static ValueCallback2 create(final GlRenderThread owner) {
        return new RenderReleaseCallback(owner);
    }


    @Override
    public void call(final Object value) {
        this.owner.releaseContext((EglCore) value);
    }
}
