/*
 * No-argument callback that calls loadLook on the shared camera renderer with the LookInfo and
 * boolean captured at creation, deferring the look load until the callback runs.
 */
package unnamed;

import com.linecorp.looks.android.model.LookInfo;

final class LookInfoBoolCall implements VoidCallback {
    private final LookInfo info;
    private final boolean flag;

    private LookInfoBoolCall(final LookInfo info, final boolean flag) {
        this.info = info;
        this.flag = flag;
    }

    public static VoidCallback create(final LookInfo info, final boolean flag) {
        return new LookInfoBoolCall(info, flag);
    }

    @Override
    public void call() {
        GLRenderTask.sharedCameraRenderer.loadLook(info, flag);
    }
}
