/*
 * Holds the camera screen's capture-mode state and wires it to the shutter, record and mode-label
 * views. modeState is the single source for the mode, and photoMode is derived from it through
 * ModeFlagFunction, so every mode change goes through a new ModeState. Look changes, recording
 * updates and the two label clicks write modeState or isRecordEnabled. The listeners added in bind
 * push those values to CameraModeToggle and VisibilityUpdater. bind must run before
 * setRecordingActive, which uses the views that bind looks up.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.activity.CameraActivity;
import com.linecorp.looks.android.model.LookInfo;
import com.linecorp.looks.android.model.RecodingInfo;
import com.linecorp.looks.android.view.RecordingProgressBtn;

public class CameraOptions extends BaseViewModel {
    private RecordingProgressBtn recordingProgressBtn;
    private CameraModeToggle cameraButtons;
    /**
     * False while an event or city look is active or while recording runs. bind ties it to the
     * visibility of both mode labels.
     */
    public final ObservableValue<Boolean> isRecordEnabled = new ObservableValue<>(true);
    /**
     * Starts with the first argument true, so photoMode starts true.
     */
    public final ObservableValue<ModeState> modeState = new ObservableValue<>(new ModeState(true, false, false));
    public final ObservableValue<Boolean> photoMode;
    /**
     * photoMode as it was when an event look was entered. It is restored when a normal look
     * follows.
     */
    private boolean savedPhotoMode;
    /**
     * True from the first event or city look until the next normal look. It keeps a run of event
     * looks from overwriting savedPhotoMode.
     */
    private boolean eventLookActive;

    public static class ModeState {
        public final boolean recording;
        public final boolean switching;
        public final boolean takeEnabled;

        /**
         * The first argument is what photoMode exposes through ModeFlagFunction.
         */
        public ModeState(boolean takeEnabled_, boolean recording_, boolean switching_) {
            takeEnabled = takeEnabled_;
            recording = recording_;
            switching = switching_;
        }
    }

    {
        savedPhotoMode = false;
        eventLookActive = false;
        // Initializers run in textual order, so modeState is already built when photoMode is
        // derived from it here.
        photoMode = modeState.map(ModeFlagFunction.getInstance());
    }

    public void onLookChanged(LookInfo look) {
        // Example: in photo mode, picking a city look saves true, forces photoMode to false and
        // disables recording. Picking a normal look next sets ModeState(true, false, true), which
        // restores photo mode, and re-enables recording.
        if (LookManager.isCityLook(look) || look.isInEvent) {
            if (!eventLookActive) {
                eventLookActive = true;
                isRecordEnabled.setValue(false);
                // Read before the new state is set, so it holds the mode in use before the event
                // look.
                savedPhotoMode = photoMode.get();
                modeState.setValue(new ModeState(false, false, true));
            }
        } else if (eventLookActive) {
            modeState.setValue(new ModeState(savedPhotoMode, false, true));
            eventLookActive = false;
            isRecordEnabled.setValue(true);
        }
    }

    /**
     * Flips the photoMode value, for example true to false, by setting a whole new ModeState.
     */
    public void toggleMode() {
        boolean photoMode;
        if (!this.photoMode.get()) {
            photoMode = true;
        } else {
            photoMode = false;
        }
        modeState.setValue(new ModeState(photoMode, true, true));
    }

    public void onRecodingChanged(RecodingInfo info) {
        boolean shouldEnable;
        // An active event look keeps recording disabled even after recording stops.
        if (eventLookActive || info.isRecoding) {
            shouldEnable = false;
        } else {
            shouldEnable = true;
        }
        // setValue is only called when the value differs from the current one.
        if (shouldEnable != isRecordEnabled.get()) {
            isRecordEnabled.setValue(shouldEnable);
        }
    }

    public void bind(CameraActivity activity, CameraPresenter presenter) {
        ImageButton takeBtn = (ImageButton) activity.findViewById(R.id.take_btn);
        ImageButton recordBtn = (ImageButton) activity.findViewById(R.id.record_btn);
        TextView photoModeBtn = (TextView) activity.findViewById(R.id.photo_mode_btn);
        TextView videoModeBtn = (TextView) activity.findViewById(R.id.video_mode_btn);


        recordingProgressBtn = (RecordingProgressBtn) activity.findViewById(R.id.video_recording_progress_view);

        // CameraModeToggle is added as a listener on modeState, so it receives each ModeState set
        // there.
        cameraButtons = new CameraModeToggle(takeBtn, recordBtn, recordingProgressBtn, photoModeBtn, videoModeBtn);
        addListener(modeState, cameraButtons);

        addListener(isRecordEnabled, VisibilityUpdater.create(photoModeBtn, videoModeBtn));

        // Both label listeners call back into onPhotoModeClick and onVideoModeClick, passing the
        // presenter.
        photoModeBtn.setOnClickListener(PhotoModeClickListener.create(this, presenter));
        videoModeBtn.setOnClickListener(VideoModeClickListener.create(this, presenter));
    }

    /**
     * Acts only while photoMode is false. Clicks are ignored while the click lock is held.
     */
    void onPhotoModeClick(CameraPresenter presenter, View onClickView) {
        if (!photoMode.get() && !presenter.isClickLocked()) {
            // The lock is taken before toggling, so a second click that arrives while the lock is
            // still held does nothing.
            presenter.lockClick();
            toggleMode();
        }
    }

    /**
     * Acts only while photoMode is true. Clicks are ignored while the click lock is held.
     */
    void onVideoModeClick(CameraPresenter presenter, View onClickView) {
        if (photoMode.get() && !presenter.isClickLocked()) {
            presenter.lockClick();
            toggleMode();
        }
    }

    /**
     * Both fields are assigned only in bind, so calling this before bind throws
     * NullPointerException.
     */
    public void setRecordingActive(boolean active) {
        recordingProgressBtn.setHighlighted(active);
        cameraButtons.setRecordingMode(active);
    }
}
