package unnamed;

import android.app.Activity;
import android.view.View;

import com.linecorp.looks.android.R;

/**
 * Keeps the tone name overlay off the preview while the look guide takes its place: when a look
 * is cleared, when a look guide is shown and when the screen starts again.
 */
public class OverlayPresenter extends BaseViewModel {
    private View toneNameText;
    private View toneGroupText;

    public void bindViews(Activity activity) {
        toneNameText = activity.findViewById(R.id.tone_name_text_guide);
        toneGroupText = activity.findViewById(R.id.tone_group_text_guide);
    }

    public void onRecordingStarted() {
        hideToneName();
    }

    public void onLookLoadedUi() {
        hideToneName();
    }

    public void onRecordingStopped() {
        hideToneName();
    }

    private void hideToneName() {
        // Does nothing before bindViews has run; INVISIBLE keeps the views' layout space, so
        // nothing around them moves.
        if (toneNameText != null) {
            toneNameText.setVisibility(View.INVISIBLE);
            toneGroupText.setVisibility(View.INVISIBLE);
        }
    }
}
