/*
 * Runnable that confirmTake posts with a 500 ms delay; running it calls finishTake, which may
 * clear takingPhoto and calls cancelPending on a CameraActivity.
 */
package unnamed;

import android.app.Activity;

final class TakePhotoHideMenuRunnable implements Runnable {

    private final TakePhotoTask owner;
    private final Activity activity;

    public static Runnable create(final TakePhotoTask owner, final Activity activity) {
        return new TakePhotoHideMenuRunnable(owner, activity);
    }

    private TakePhotoHideMenuRunnable(final TakePhotoTask owner, final Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void run() {
        owner.finishTake(activity);
    }
}
