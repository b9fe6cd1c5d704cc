/*
 * Listener on a task's take observable for render-stream captures; each emitted TakeInfo calls
 * onPhotoResult, which logs and re-enables taking.
 */
package unnamed;

import com.linecorp.looks.android.model.TakeInfo;

final class TakeResultHandler implements Callbacks.Listener {
    private final CameraPhotoController owner;

    public static Callbacks.Listener create(final CameraPhotoController owner) {
        return new TakeResultHandler(owner);
    }

    private TakeResultHandler(final CameraPhotoController owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(final Object value) {
        owner.onPhotoResult((TakeInfo) value);
    }
}
