package unnamed;

import com.linecorp.looks.android.model.LookInfo;

/**
 * Listener that passes each value to CameraOptions.onLookChanged; the value must be a LookInfo, or
 * the cast throws.
 */
final class CameraOptionsLookAdapter implements Callbacks.Listener {
    private final CameraOptions target;

    private CameraOptionsLookAdapter(CameraOptions cameraOptions) {
        this.target = cameraOptions;
    }

    public static Callbacks.Listener create(CameraOptions cameraOptions) {
        return new CameraOptionsLookAdapter(cameraOptions);
    }

    @Override
    public void onChanged(Object obj) {
        this.target.onLookChanged((LookInfo) obj);
    }
}
