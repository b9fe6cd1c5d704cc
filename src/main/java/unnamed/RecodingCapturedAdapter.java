/*
 * Listener that routes each value to the RecodingInfo overload of the presenter's onCaptured.
 */
package unnamed;

import com.linecorp.looks.android.model.RecodingInfo;

final class RecodingCapturedAdapter implements Callbacks.Listener {
    private final CameraPresenter target;

    private RecodingCapturedAdapter(CameraPresenter cameraPresenter) {
        this.target = cameraPresenter;
    }

    public static Callbacks.Listener create(CameraPresenter cameraPresenter) {
        return new RecodingCapturedAdapter(cameraPresenter);
    }

    @Override
    public void onChanged(Object obj) {
        // The cast selects the overload, and any other type throws ClassCastException.
        this.target.onCaptured((RecodingInfo) obj);
    }
}
