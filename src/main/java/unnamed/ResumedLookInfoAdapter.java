/*
 * Listener that routes each value to the LookInfo overload of the presenter's runWhenResumed.
 */
package unnamed;

import com.linecorp.looks.android.model.LookInfo;

final class ResumedLookInfoAdapter implements Callbacks.Listener {
    private final CameraPresenter target;

    private ResumedLookInfoAdapter(CameraPresenter cameraPresenter) {
        this.target = cameraPresenter;
    }

    public static Callbacks.Listener create(CameraPresenter cameraPresenter) {
        return new ResumedLookInfoAdapter(cameraPresenter);
    }

    @Override
    public void onChanged(Object obj) {
        // The cast selects that overload at compile time, and a value of another type throws
        // ClassCastException here.
        this.target.runWhenResumed((LookInfo) obj);
    }
}
