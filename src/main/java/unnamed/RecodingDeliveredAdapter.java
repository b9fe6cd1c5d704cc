/*
 * Listener that routes each value to the RecodingInfo overload of the presenter's onDelivered.
 */
package unnamed;

import com.linecorp.looks.android.model.RecodingInfo;

final class RecodingDeliveredAdapter implements Callbacks.Listener {
    private final CameraPresenter target;

    private RecodingDeliveredAdapter(CameraPresenter cameraPresenter) {
        this.target = cameraPresenter;
    }

    public static Callbacks.Listener create(CameraPresenter cameraPresenter) {
        return new RecodingDeliveredAdapter(cameraPresenter);
    }

    @Override
    public void onChanged(Object obj) {
        // The cast picks the overload at compile time, and any other type throws
        // ClassCastException here.
        this.target.onDelivered((RecodingInfo) obj);
    }
}
