/*
 * Adapts the one-argument callback interface to CameraController: each value is cast to Activity
 * and passed to the owner's openCamera, so any other value fails the cast.
 */
package unnamed;

import android.app.Activity;

final class ActivityCallback implements ValueCallback2 {
    private final CameraController owner;

    private ActivityCallback(final CameraController owner) {
        this.owner = owner;
    }

    public static ValueCallback2 create(final CameraController owner) {
        return new ActivityCallback(owner);
    }


    @Override
    public void call(final Object value) {
        this.owner.openCamera((Activity) value);
    }
}
