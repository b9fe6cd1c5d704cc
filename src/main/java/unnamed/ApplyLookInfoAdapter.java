/*
 * Listener that hands each changed value to the presenter's applyLookInfo, narrowed to LookInfo.
 */
package unnamed;

import com.linecorp.looks.android.model.LookInfo;

final class ApplyLookInfoAdapter implements Callbacks.Listener {
    private final CameraPresenter target;

    private ApplyLookInfoAdapter(CameraPresenter cameraPresenter) {
        this.target = cameraPresenter;
    }

    public static Callbacks.Listener create(CameraPresenter cameraPresenter) {
        return new ApplyLookInfoAdapter(cameraPresenter);
    }

    @Override
    public void onChanged(Object obj) {
        // A value of any other type throws ClassCastException here, while null passes the cast
        // unchanged.
        this.target.applyLookInfo((LookInfo) obj);
    }
}
