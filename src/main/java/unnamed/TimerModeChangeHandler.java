/*
 * Listener that bindTimerButton binds to the timer mode observable. On each change it casts the
 * value to RefreshInterval and calls applyTimerMode with the stored activity. That saves the mode
 * under the timer_mode preference and refreshes the button image.
 */
package unnamed;

import com.linecorp.looks.android.activity.CameraActivity;

final class TimerModeChangeHandler implements Callbacks.Listener {

    private final TimerButtonController timerController;
    private final CameraActivity cameraActivity;

    public static Callbacks.Listener create(final TimerButtonController timerController, final CameraActivity activity) {
        return new TimerModeChangeHandler(timerController, activity);
    }

    private TimerModeChangeHandler(final TimerButtonController timerController, final CameraActivity activity) {
        this.timerController = timerController;
        this.cameraActivity = activity;
    }

    @Override
    public void onChanged(final Object value) {
        timerController.applyTimerMode(cameraActivity, (RefreshInterval) value);
    }
}
