/*
 * A single shared, stateless ValueCallback2. Its call casts the argument through GlSurface to
 * BaseGlSurface and invokes detach, so only BaseGlSurface instances get past the casts.
 */
package unnamed;

import com.linecorp.looks.android.gl.BaseGlSurface;
import com.linecorp.looks.android.gl.GlSurface;

final class GlDetachCallback implements ValueCallback2 {
    private static final GlDetachCallback INSTANCE = new GlDetachCallback();

    private GlDetachCallback() {
    }

    public static ValueCallback2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        ((BaseGlSurface)(GlSurface) o).detach();
    }
}
