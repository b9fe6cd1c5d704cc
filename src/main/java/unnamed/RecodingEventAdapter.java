/*
 * Listener that routes each value to the RecodingInfo overload of the presenter's onEvent.
 */
package unnamed;

import com.linecorp.looks.android.model.RecodingInfo;

final class RecodingEventAdapter implements Callbacks.Listener {
    private final CameraPresenter target;

    private RecodingEventAdapter(CameraPresenter cameraPresenter) {
        this.target = cameraPresenter;
    }

    public static Callbacks.Listener create(CameraPresenter cameraPresenter) {
        return new RecodingEventAdapter(cameraPresenter);
    }

    @Override
    public void onChanged(Object obj) {
        // The cast picks the overload at compile time, and other types throw ClassCastException.
        this.target.onEvent((RecodingInfo) obj);
    }
}
