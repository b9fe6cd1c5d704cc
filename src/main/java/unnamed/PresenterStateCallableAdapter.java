/*
 * ResultCallable whose result is the static CameraPresenter.getPresenterState applied to the held
 * activity.
 */
package unnamed;

import com.linecorp.looks.android.activity.CameraActivity;

final class PresenterStateCallableAdapter implements ResultCallable {
    private final CameraActivity activity;

    private PresenterStateCallableAdapter(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }

    public static ResultCallable create(CameraActivity cameraActivity) {
        return new PresenterStateCallableAdapter(cameraActivity);
    }

    @Override
    public Object call() {
        // Computed again on each call, so callers always see the current value rather than a
        // cached one.
        return CameraPresenter.getPresenterState(this.activity);
    }
}
