package unnamed;

import android.opengl.EGL14;
import android.opengl.GLES20;
import android.view.Surface;

import com.linecorp.looks.android.gl.EglCoreImpl;
import com.linecorp.looks.android.gl.EglOutput;

/**
 * A video encoder's input Surface wrapped in its own EGL context, shared with the context current
 * on the creating thread so its textures can be drawn here. It is made current on that thread at
 * once; frames drawn there are sent with swapBuffers, stamped by setPresentationTime.
 */
public class InputSurface extends EglOutput {
    private Surface surface;

    public InputSurface(Surface surface) {
        // Must be built on the thread whose context is current. Otherwise there is no context to
        // share with.
        super(new EglCoreImpl(EGL14.eglGetCurrentContext()));
        this.surface = surface;
        createFromSurface(surface, null, null);
        makeCurrent();
    }

    public void flush() {
        GLES20.glFlush();
    }

    public void release() {
        destroySurface();
        // The EGL surface and context go first; the encoder's Surface is released after them.
        getEglCore().release();
        if (surface != null) {
            surface.release();
            // Cleared so that a second release call skips it.
            surface = null;
        }
    }
}
