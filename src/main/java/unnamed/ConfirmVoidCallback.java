/*
 * Listener that passes the held ConfirmActivity and the notified value, cast to Void, to
 * ConfirmPresenter.onCategoryDataChanged.
 */
package unnamed;

import com.linecorp.looks.android.activity.ConfirmActivity;

final class ConfirmVoidCallback implements Callbacks.Listener {
    private final ConfirmActivity confirmActivity;

    private ConfirmVoidCallback(ConfirmActivity confirmActivity) {
        this.confirmActivity = confirmActivity;
    }

    public static Callbacks.Listener create(ConfirmActivity confirmActivity) {
        return new ConfirmVoidCallback(confirmActivity);
    }

    @Override
    public void onChanged(Object object) {
        // Only null survives the Void cast, so the event must carry null; any other value throws
        // ClassCastException.
        ConfirmPresenter.onCategoryDataChanged(confirmActivity, (Void)object);
    }
}
