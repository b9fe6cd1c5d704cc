/*
 * Listener that relays each signal to the static CameraPresenter.handleCameraSignal together with
 * the held activity, since the payload carries no data.
 */
package unnamed;

import com.linecorp.looks.android.activity.CameraActivity;

final class CameraActivityVoidAdapter implements Callbacks.Listener {
    private final CameraActivity activity;

    private CameraActivityVoidAdapter(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }

    public static Callbacks.Listener create(CameraActivity cameraActivity) {
        return new CameraActivityVoidAdapter(cameraActivity);
    }

    @Override
    public void onChanged(Object obj) {
        // Only null passes a Void cast, so any real object throws ClassCastException.
        CameraPresenter.handleCameraSignal(this.activity, (Void) obj);
    }
}
