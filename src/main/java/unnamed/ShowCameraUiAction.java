/*
 * Listener that holds only a CameraActivity. Each change calls the static
 * CameraPresenter.access$8600 with that activity and the value cast to Void, so only null gets
 * through.
 */
package unnamed;

import com.linecorp.looks.android.activity.CameraActivity;

final class ShowCameraUiAction implements Callbacks.Listener {
    private final CameraActivity activity;

    private ShowCameraUiAction(CameraActivity activity) {
        this.activity = activity;
    }

    public static Callbacks.Listener create(CameraActivity activity) {
        return new ShowCameraUiAction(activity);
    }

    @Override
    public void onChanged(final Object value) {
        CameraPresenter.access$8600(this.activity, (Void)value);
    }
}
