/*
 * Listener that routes each value to the RecodingInfo overload of the presenter's
 * applyButtonColors.
 */
package unnamed;

import com.linecorp.looks.android.model.RecodingInfo;

final class RecodingButtonColorsAdapter implements Callbacks.Listener {
    private final CameraPresenter target;

    private RecodingButtonColorsAdapter(CameraPresenter cameraPresenter) {
        this.target = cameraPresenter;
    }

    public static Callbacks.Listener create(CameraPresenter cameraPresenter) {
        return new RecodingButtonColorsAdapter(cameraPresenter);
    }

    @Override
    public void onChanged(Object obj) {
        // The cast picks the overload at compile time, and a value of another type throws
        // ClassCastException here.
        this.target.applyButtonColors((RecodingInfo) obj);
    }
}
