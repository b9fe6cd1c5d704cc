/*
 * Applied to the pending renderer when a size change finds no active renderer. It casts the value
 * to SurfaceTask and passes the captured holder and size to setSurfaceSize.
 */
package unnamed;

import android.view.SurfaceHolder;

final class SurfaceDrawCallback implements ValueCallback2 {
    private final SurfaceHolder holder;
    private final int width;
    private final int height;

    private SurfaceDrawCallback(SurfaceHolder holder, int width, int height) {
        this.holder = holder;
        this.width = width;
        this.height = height;
    }

    public static ValueCallback2 create(SurfaceHolder holder, int width, int height) {
        return new SurfaceDrawCallback(holder, width, height);
    }

    @Override
    public void call(Object renderer) {
        ((SurfaceTask) renderer).setSurfaceSize(holder, width, height);
    }
}
