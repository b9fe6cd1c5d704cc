package unnamed;

import com.linecorp.looks.android.model.RecodingInfo;

/**
 * Listener that passes each value to CameraOptions.onRecodingChanged; the value must be a
 * RecodingInfo, or the cast throws.
 */
final class CameraOptionsRecodingAdapter implements Callbacks.Listener {
    private final CameraOptions target;

    private CameraOptionsRecodingAdapter(CameraOptions cameraOptions) {
        this.target = cameraOptions;
    }

    public static Callbacks.Listener create(CameraOptions cameraOptions) {
        return new CameraOptionsRecodingAdapter(cameraOptions);
    }

    @Override
    public void onChanged(Object obj) {
        this.target.onRecodingChanged((RecodingInfo) obj);
    }
}
