/*
 * Listener that holds only a CameraActivity. Each change calls the static
 * CameraPresenter.access$8500 with that activity and the value cast to Void, so only null gets
 * through.
 */
package unnamed;

import com.linecorp.looks.android.activity.CameraActivity;

final class HideCameraUiAction implements Callbacks.Listener {
    private final CameraActivity activity;

    private HideCameraUiAction(CameraActivity activity) {
        this.activity = activity;
    }

    public static Callbacks.Listener create(CameraActivity activity) {
        return new HideCameraUiAction(activity);
    }

    @Override
    public void onChanged(final Object value) {
        CameraPresenter.access$8500(this.activity, (Void)value);
    }
}
