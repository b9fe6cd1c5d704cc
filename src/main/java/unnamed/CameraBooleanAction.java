/*
 * Listener bound to one presenter and one CameraActivity. Each changed value is cast to Boolean
 * and passed, together with that activity, to setCameraBoolean.
 */
package unnamed;

import com.linecorp.looks.android.activity.CameraActivity;

final class CameraBooleanAction implements Callbacks.Listener {
    private final CameraPresenter owner;
    private final CameraActivity activity;

    private CameraBooleanAction(CameraPresenter owner, CameraActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    public static Callbacks.Listener create(CameraPresenter owner, CameraActivity activity) {
        return new CameraBooleanAction(owner, activity);
    }

    @Override
    public void onChanged(final Object value) {
        // A null value passes through the cast and reaches the presenter as null.
        this.owner.setCameraBoolean(this.activity, (Boolean)value);
    }
}
