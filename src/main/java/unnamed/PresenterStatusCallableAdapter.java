/*
 * ResultCallable whose result is the static CameraPresenter.getPresenterStatus applied to the held
 * activity.
 */
package unnamed;

import com.linecorp.looks.android.activity.CameraActivity;

final class PresenterStatusCallableAdapter implements ResultCallable {
    private final CameraActivity activity;

    private PresenterStatusCallableAdapter(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }

    public static ResultCallable create(CameraActivity cameraActivity) {
        return new PresenterStatusCallableAdapter(cameraActivity);
    }

    @Override
    public Object call() {
        // Computed again on each call, so callers always see the current value rather than a
        // cached one.
        return CameraPresenter.getPresenterStatus(this.activity);
    }
}
