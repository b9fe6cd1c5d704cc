/*
 * Runnable that, when run, passes the held ConfirmActivity to ConfirmPresenter$4.finishActivity,
 * so the activity can be captured now and finished on a later run.
 */
package unnamed;

import com.linecorp.looks.android.activity.ConfirmActivity;

final class ConfirmFinishRunnable implements Runnable {
    private final ConfirmActivity confirmActivity;

    private ConfirmFinishRunnable(ConfirmActivity confirmActivity) {
        this.confirmActivity = confirmActivity;
    }

    public static Runnable create(ConfirmActivity confirmActivity) {
        return new ConfirmFinishRunnable(confirmActivity);
    }

    @Override
    public void run() {
        ConfirmPresenter$4.finishActivity(confirmActivity);
    }
}
