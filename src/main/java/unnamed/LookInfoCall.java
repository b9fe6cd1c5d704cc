/*
 * Callback that, when called, applies the LookInfo captured at creation to the shared camera
 * renderer through applyLook.
 */
package unnamed;

import com.linecorp.looks.android.model.LookInfo;

final class LookInfoCall implements VoidCallback {
    private final LookInfo info;

    private LookInfoCall(final LookInfo info) {
        this.info = info;
    }

    public static VoidCallback create(final LookInfo info) {
        return new LookInfoCall(info);
    }

    @Override
    public void call() {
        GLRenderTask.sharedCameraRenderer.applyLook(info);
    }
}
