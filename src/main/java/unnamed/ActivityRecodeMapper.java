package unnamed;

import android.app.Activity;

/**
 * Adapter that forwards each value, cast to CameraHandle, to the owner's buildSettings
 * together with the activity captured at creation.
 */
final class ActivityRecodeMapper implements Transformer {
    private final CameraController owner;

    private final Activity activity;

    private ActivityRecodeMapper(final CameraController owner, final Activity activity) {
        this.owner = owner;

        this.activity = activity;
    }

    public static Transformer create(final CameraController owner, final Activity activity) {
        return new ActivityRecodeMapper(owner, activity);
    }


    @Override
    public Object transform(final Object value) {
        return owner.buildSettings(this.activity, (CameraHandle) value);
    }
}
