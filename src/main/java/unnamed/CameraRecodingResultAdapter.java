package unnamed;

import com.linecorp.looks.android.activity.CameraActivity;
import com.linecorp.looks.android.model.RecodingResult;

/**
 * Holds both the presenter and the activity, because the presenter's showConfirm needs the
 * activity alongside the RecodingResult; a value of any other type fails the cast.
 */
final class CameraRecodingResultAdapter implements Callbacks.Listener {
    private final CameraActivity activity;
    private final CameraPresenter owner;

    private CameraRecodingResultAdapter(CameraPresenter cameraPresenter, CameraActivity cameraActivity) {
        this.owner = cameraPresenter;
        this.activity = cameraActivity;
    }

    public static Callbacks.Listener create(CameraPresenter cameraPresenter, CameraActivity cameraActivity) {
        return new CameraRecodingResultAdapter(cameraPresenter, cameraActivity);
    }

    @Override
    public void onChanged(Object obj) {
        this.owner.showConfirm(this.activity, (RecodingResult) obj);
    }
}
