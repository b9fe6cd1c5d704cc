package unnamed;

import android.widget.TextView;

/**
 * Applies one visibility to both labels. 0 is View.VISIBLE and 4 is View.INVISIBLE, so false hides
 * both but keeps their layout space.
 */
final class VisibilityUpdater implements Callbacks.Listener {
    private final TextView modeTextView;
    private final TextView videoModeTextView;

    @Override
    public void onChanged(Object input) {
        Boolean isPhoto = (Boolean) input;
        modeTextView.setVisibility(isPhoto.booleanValue() ? 0 : 4);
        // This gives the same result as the line above.
        videoModeTextView.setVisibility(!isPhoto.booleanValue() ? 4 : 0);
    }

    private VisibilityUpdater(TextView cameraButton, TextView videoButton) {
        this.modeTextView = cameraButton;
        this.videoModeTextView = videoButton;
    }

    public static Callbacks.Listener create(TextView cameraButton, TextView videoButton) {
        return new VisibilityUpdater(cameraButton, videoButton);
    }
}
