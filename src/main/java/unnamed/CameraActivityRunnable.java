/*
 * VoidCallback that asks the held activity for the record-audio permission each time it is
 * invoked, taking no argument and returning nothing.
 */
package unnamed;

import com.linecorp.looks.android.activity.CameraActivity;

final class CameraActivityRunnable implements VoidCallback {
    private final CameraActivity activity;

    private CameraActivityRunnable(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }

    public static VoidCallback create(CameraActivity cameraActivity) {
        return new CameraActivityRunnable(cameraActivity);
    }

    @Override
    public void call() {
        // Nothing here remembers an earlier request, so every call asks again.
        this.activity.requestRecordAudioPermission();
    }
}
