/*
 * Listener bound to one presenter and one CameraActivity. Each changed value is cast to Boolean
 * and passed, with the activity, to applyButtonColors.
 */
package unnamed;

import com.linecorp.looks.android.activity.CameraActivity;

final class CameraFlagAction implements Callbacks.Listener {
    private final CameraPresenter owner;
    private final CameraActivity activity;

    private CameraFlagAction(CameraPresenter owner, CameraActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    public static Callbacks.Listener create(CameraPresenter owner, CameraActivity activity) {
        return new CameraFlagAction(owner, activity);
    }

    @Override
    public void onChanged(final Object value) {
        // A value that is not a Boolean fails here with ClassCastException.
        this.owner.applyButtonColors(this.activity, (Boolean)value);
    }
}
