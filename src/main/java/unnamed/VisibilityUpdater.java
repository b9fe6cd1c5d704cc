/*
 * Listener that CameraOptions binds to isRecordEnabled, so the photo and video mode labels
 * disappear together while an event look is active or recording runs.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

/**
 * Applies one visibility to both labels. False hides both but keeps their layout space.
 */
final class VisibilityUpdater implements Callbacks.Listener {
    private final TextView modeTextView;
    private final TextView videoModeTextView;

    @Override
    public void onChanged(Object input) {
        // The local is named isPhoto, but the value received is isRecordEnabled. A null value
        // throws NullPointerException when unboxed.
        Boolean isPhoto = (Boolean) input;
        modeTextView.setVisibility(isPhoto.booleanValue() ? View.VISIBLE : View.INVISIBLE);
        videoModeTextView.setVisibility(!isPhoto.booleanValue() ? View.INVISIBLE : View.VISIBLE);
    }

    private VisibilityUpdater(TextView cameraButton, TextView videoButton) {
        this.modeTextView = cameraButton;
        this.videoModeTextView = videoButton;
    }

    public static Callbacks.Listener create(TextView cameraButton, TextView videoButton) {
        return new VisibilityUpdater(cameraButton, videoButton);
    }
}
