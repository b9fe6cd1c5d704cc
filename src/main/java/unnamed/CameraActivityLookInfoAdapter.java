/*
 * Listener that calls the static CameraPresenter.showLookInfo with the held activity and each new
 * value, so the activity is the only state it keeps.
 */
package unnamed;

import com.linecorp.looks.android.activity.CameraActivity;
import com.linecorp.looks.android.model.LookInfo;

final class CameraActivityLookInfoAdapter implements Callbacks.Listener {
    private final CameraActivity activity;

    private CameraActivityLookInfoAdapter(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }

    public static Callbacks.Listener create(CameraActivity cameraActivity) {
        return new CameraActivityLookInfoAdapter(cameraActivity);
    }

    @Override
    public void onChanged(Object obj) {
        // A value that is not a LookInfo fails the cast before showLookInfo runs.
        CameraPresenter.showLookInfo(this.activity, (LookInfo) obj);
    }
}
