/*
 * Listener that clears the ConfirmActivity's cached files on each notification. SaveStateViewModel
 * subscribes it to resetEvent, which fires whenever the save state is reset.
 */
package unnamed;

import com.linecorp.looks.android.activity.ConfirmActivity;

final class SaveCompleteBinder implements Callbacks.Listener {
    private final ConfirmActivity activity;

    private SaveCompleteBinder(ConfirmActivity activity) {
        this.activity = activity;
    }

    public static Callbacks.Listener create(ConfirmActivity activity) {
        return new SaveCompleteBinder(activity);
    }

    @Override
    public void onChanged(Object args) {
        activity.clearCachedFiles();
    }
}
