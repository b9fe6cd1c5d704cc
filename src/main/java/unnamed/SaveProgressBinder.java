/*
 * Listener subscribed to savedEvent that passes the captured ShareLayoutPresenter and
 * ConfirmActivity to SaveStateViewModel.showSaveProgress. That method skips the popup while the
 * presenter's share list is visible; otherwise it shows the popup and schedules its dismissal
 * after 2000 ms.
 */
package unnamed;

import com.linecorp.looks.android.activity.ConfirmActivity;

final class SaveProgressBinder implements Callbacks.Listener {
    private final SaveStateViewModel owner;
    private final ShareLayoutPresenter manager;
    private final ConfirmActivity activity;

    private SaveProgressBinder(SaveStateViewModel owner, ShareLayoutPresenter manager, ConfirmActivity activity) {
        this.owner = owner;
        this.manager = manager;
        this.activity = activity;
    }

    public static Callbacks.Listener create(SaveStateViewModel owner, ShareLayoutPresenter manager, ConfirmActivity activity) {
        return new SaveProgressBinder(owner, manager, activity);
    }

    @Override
    public void onChanged(Object args) {
        owner.showSaveProgress(manager, activity, (Void) args);
    }
}
