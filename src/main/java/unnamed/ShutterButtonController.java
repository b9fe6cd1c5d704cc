/*
 * Lays out and tints the camera screen's shutter, record, stop and progress ring buttons according
 * to recordingEnabled, and animates the ring when recording starts and stops. bindViews must run
 * first: it finds the views and registers listeners, and every later layout call dereferences
 * those views. setBottomMargin, setButtonColors and setRecordingEnabled each end in updateLayout,
 * which picks the large recording layout or the small idle one. Ring animations run only while
 * recordingEnabled is true.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.linecorp.looks.android.LooksApp;
import com.linecorp.looks.android.R;
import com.linecorp.looks.android.view.RecordingProgressBtn;

public class ShutterButtonController extends BaseViewModel {
    /**
     * Starts true, so layouts before any change use the recording layout.
     */
    public ObservableValue<Boolean> recordingEnabled = new ObservableValue<Boolean>(true);

    private ImageButton takeButton;
    private ImageButton recordButton;
    private ImageButton stopButton;
    private RecordingProgressBtn progressButton;
    /**
     * This flag and the tints and margin below stay false or 0 until setButtonColors or
     * setBottomMargin is called.
     */
    private boolean showProgress;
    private int recordingTint;
    private int idleTint;
    private int bottomMarginPx;

    public void bindViews(Activity activity, RecordingController recordingController, ObservableProperty<RecodingViewModel> recordingSession) {
        takeButton = (ImageButton) activity.findViewById(R.id.take_btn);
        recordButton = (ImageButton) activity.findViewById(R.id.record_btn);
        stopButton = (ImageButton) activity.findViewById(R.id.stop_recoding_btn);
        progressButton = (RecordingProgressBtn) activity.findViewById(R.id.video_recording_progress_view);

        // Any change to recordingEnabled re-runs the layout.
        recordingEnabled.addListener((o) -> {onRecordingEnabled((Boolean) o);});

        // All three observables must exist; otherwise no animation listener is added, including
        // the session one below.
        if (recordingController != null && recordingController.idle != null && recordingController.startEvent != null && recordingController.cancelEvent != null) {

            // An emission of idle is handled as the start of recording and grows the ring.
            recordingController.idle.addListener((o) -> {onRecordStarted((Void) o);});

            // The start and cancel listeners are registered but do nothing.
            recordingController.startEvent.addListener((o) -> {});

            recordingController.cancelEvent.addListener((o) -> {});

            if (recordingSession != null) {
                // Each view model the session delivers gets its own stop listener in
                // onResultReady.
                recordingSession.addListener((o) -> {onResultReady((RecodingViewModel) o);});
            }
        }
    }

    void onRecordingEnabled(Boolean bool) {
        updateLayout();
    }

    void onRecordStarted(Void aVoid) {
        if (recordingEnabled.get()) {
            scaleRingUp();
        }
    }

    void onResultReady(RecodingViewModel viewModel) {
        viewModel.pendingRecodingSignal.addListener((o) -> {onRecordStopped((Void) o);});
    }

    void onRecordStopped(Void aVoid) {
        if (recordingEnabled.get()) {
            scaleRingDown();
        }
    }

    /**
     * Scales back from 1.25 to 1.0 over 300 ms, undoing scaleRingUp.
     */
    private void scaleRingDown() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Starts from 1.25 whatever the ring's current scale, so it jumps if the grow animation
        // has not finished.
        ObjectAnimator animVidRecordBtnX = ObjectAnimator.ofFloat(progressButton, "scaleX", new float[]{1.25f, 1.0f});
        ObjectAnimator animVidRecordBtnY = ObjectAnimator.ofFloat(progressButton, "scaleY", new float[]{1.25f, 1.0f});
        animatorSet.setDuration(300);
        animatorSet.playTogether(animVidRecordBtnX, animVidRecordBtnY);
        animatorSet.start();
    }

    /**
     * Scales the ring up to 1.25 over 300 ms.
     */
    private void scaleRingUp() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Both axes scale by the same factors at the same time.
        ObjectAnimator animVidRecordBtnX = ObjectAnimator.ofFloat(progressButton, "scaleX", new float[]{1.0f, 1.25f});
        ObjectAnimator animVidRecordBtnY = ObjectAnimator.ofFloat(progressButton, "scaleY", new float[]{1.0f, 1.25f});
        animatorSet.setDuration(300);
        animatorSet.playTogether(animVidRecordBtnX, animVidRecordBtnY);
        animatorSet.start();
    }

    public void setBottomMargin(int bottomMarginPx) {
        this.bottomMarginPx = bottomMarginPx;
        updateLayout();
    }

    public void setRecordingEnabled(boolean enabled) {
        recordingEnabled.setValue(enabled);
    }

    private void layoutRecording() {
        CommonUtil.tintImageView(LooksApp.getAppContext(), takeButton, R.drawable.live_btn_shoot, recordingTint);
        // The ring is highlighted only if setButtonColors asked for it.
        progressButton.setHighlighted(showProgress);
        RelativeLayout.LayoutParams takeButtonParams = (RelativeLayout.LayoutParams) takeButton.getLayoutParams();
        // Shutter and ring both get 68 dp and sit bottomMarginPx above the bottom.
        takeButtonParams.width = DensityUtil.dipToPxApp(68);
        takeButtonParams.height = DensityUtil.dipToPxApp(68);
        takeButtonParams.bottomMargin = bottomMarginPx;
        RelativeLayout.LayoutParams progressButtonParams = (RelativeLayout.LayoutParams) progressButton.getLayoutParams();
        progressButtonParams.width = DensityUtil.dipToPxApp(68);
        progressButtonParams.height = DensityUtil.dipToPxApp(68);
        progressButtonParams.bottomMargin = bottomMarginPx;
        RelativeLayout.LayoutParams recordButtonParams = (RelativeLayout.LayoutParams) recordButton.getLayoutParams();
        recordButtonParams.width = DensityUtil.dipToPxApp(38);
        recordButtonParams.height = DensityUtil.dipToPxApp(38);
        // The 15 dp lift centres the 38 dp button on the 68 dp shutter when both share the same
        // bottom edge: 68 − 38 = 30, leaving 15 dp above and below.
        recordButtonParams.bottomMargin = bottomMarginPx + DensityUtil.dipToPxApp(15);
        // Clears the padding that layoutIdle adds.
        recordButton.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams recordStopButtonParams = (RelativeLayout.LayoutParams) stopButton.getLayoutParams();
        recordStopButtonParams.width = DensityUtil.dipToPxApp(38);
        recordStopButtonParams.height = DensityUtil.dipToPxApp(38);
        recordStopButtonParams.bottomMargin = bottomMarginPx + DensityUtil.dipToPxApp(15);
        stopButton.setPadding(0, 0, 0, 0);
        // Only these two views request a new layout pass after their params change.
        takeButton.requestLayout();
        progressButton.requestLayout();
    }

    private void layoutIdle() {
        CommonUtil.tintImageView(LooksApp.getAppContext(), takeButton, R.drawable.live_btn_shoot, idleTint);
        progressButton.setHighlighted(false);
        RelativeLayout.LayoutParams takeButtonParams = (RelativeLayout.LayoutParams) takeButton.getLayoutParams();
        // The idle layout ignores bottomMarginPx and uses a fixed 10 dp margin with 36 dp buttons.
        takeButtonParams.bottomMargin = DensityUtil.dipToPxApp(10);
        takeButtonParams.width = DensityUtil.dipToPxApp(36);
        takeButtonParams.height = DensityUtil.dipToPxApp(36);
        RelativeLayout.LayoutParams progressButtonParams = (RelativeLayout.LayoutParams) progressButton.getLayoutParams();
        progressButtonParams.width = DensityUtil.dipToPxApp(36);
        progressButtonParams.height = DensityUtil.dipToPxApp(36);
        progressButtonParams.bottomMargin = DensityUtil.dipToPxApp(10);
        RelativeLayout.LayoutParams recordButtonParams = (RelativeLayout.LayoutParams) recordButton.getLayoutParams();
        recordButtonParams.width = DensityUtil.dipToPxApp(36);
        recordButtonParams.height = DensityUtil.dipToPxApp(36);
        recordButtonParams.bottomMargin = DensityUtil.dipToPxApp(10);
        // Padding shrinks the icons inside the 36 dp buttons: 9 dp on each side leaves 18 dp for
        // record, and 11 dp leaves 14 dp for stop.
        int sizePx = DensityUtil.dipToPxApp(9);
        recordButton.setPadding(sizePx, sizePx, sizePx, sizePx);
        RelativeLayout.LayoutParams recordStopButtonParams = (RelativeLayout.LayoutParams) stopButton.getLayoutParams();
        recordStopButtonParams.width = DensityUtil.dipToPxApp(36);
        recordStopButtonParams.height = DensityUtil.dipToPxApp(36);
        recordStopButtonParams.bottomMargin = DensityUtil.dipToPxApp(10);
        sizePx = DensityUtil.dipToPxApp(11);
        stopButton.setPadding(sizePx, sizePx, sizePx, sizePx);
        takeButton.requestLayout();
        progressButton.requestLayout();
    }

    private void updateLayout() {
        // True gives the 68 dp recording layout, false the 36 dp idle one.
        if (recordingEnabled.get()) {
            layoutRecording();
        } else {
            layoutIdle();
        }
    }

    /**
     * Tints are stored for later layouts; recordingTint is used in the recording layout and
     * idleTint in the idle one.
     */
    public void setButtonColors(int recordingTint, int idleTint, boolean showProgress) {
        this.recordingTint = recordingTint;
        this.idleTint = idleTint;
        this.showProgress = showProgress;
        updateLayout();
    }
}
