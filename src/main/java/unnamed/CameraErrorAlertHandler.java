/*
 * Listener that opens a CustomAlertDialog on the stored activity, showing the camera-error string,
 * each time it is notified.
 */
package unnamed;

import android.app.Activity;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.view.CustomAlertDialog;

final class CameraErrorAlertHandler implements Callbacks.Listener {

    private final Activity activity;

    public static Callbacks.Listener create(final Activity activity) {
        return new CameraErrorAlertHandler(activity);
    }

    private CameraErrorAlertHandler(final Activity activity) {
        this.activity = activity;
    }

    /**
     * The value is ignored, so a Void event set with null still opens the dialog.
     */
    @Override
    public void onChanged(final Object value) {
        new CustomAlertDialog(activity, activity.getResources().getString(R.string.alert_error_use_camera)).show();
    }
}
