/*
 * Listener that passes each value to the presenter's onLookSelected, narrowed to LookInfo.
 */
package unnamed;

import com.linecorp.looks.android.model.LookInfo;

final class LookSelectedAdapter implements Callbacks.Listener {
    private final CameraPresenter target;

    private LookSelectedAdapter(CameraPresenter cameraPresenter) {
        this.target = cameraPresenter;
    }

    public static Callbacks.Listener create(CameraPresenter cameraPresenter) {
        return new LookSelectedAdapter(cameraPresenter);
    }

    @Override
    public void onChanged(Object obj) {
        // A value of another type throws ClassCastException here, while null passes the cast
        // unchanged.
        this.target.onLookSelected((LookInfo) obj);
    }
}
