/*
 * Listener on a task's take observable for camera captures started by takeIfReady; each emission
 * calls resetTakeable so the controller accepts the next capture.
 */
package unnamed;

import com.linecorp.looks.android.model.TakeInfo;

final class TakeResultResetHandler implements Callbacks.Listener {

    private final CameraPhotoController owner;

    public static Callbacks.Listener create(final CameraPhotoController owner) {
        return new TakeResultResetHandler(owner);
    }

    private TakeResultResetHandler(final CameraPhotoController owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(final Object value) {
        owner.resetTakeable((TakeInfo) value);
    }
}
