/*
 * Listener that passes each notified value, cast to Boolean, together with the held
 * ConfirmActivity, to ConfirmPresenter.onShareStatus.
 */
package unnamed;

import com.linecorp.looks.android.activity.ConfirmActivity;

final class ConfirmBoolCallback implements Callbacks.Listener {
    private final ConfirmActivity confirmActivity;

    private ConfirmBoolCallback(ConfirmActivity confirmActivity) {
        this.confirmActivity = confirmActivity;
    }

    public static Callbacks.Listener create(ConfirmActivity confirmActivity) {
        return new ConfirmBoolCallback(confirmActivity);
    }

    @Override
    public void onChanged(Object object) {
        // The activity is captured when the listener is created, so every notification targets
        // that same activity instance.
        ConfirmPresenter.onShareStatus(confirmActivity, (Boolean)object);
    }
}
