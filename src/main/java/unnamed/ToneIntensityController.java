/*
 * Drives the tone-intensity seek bar and its floating percentage label. Dragging sets the
 * intensity observable, with progress 0 to 100 mapped to 0.0 to 1.0, and sets the dragging flag.
 * Listeners subscribed in bindViews turn these into seek bar progress, label text, label position
 * and label visibility. hideRunnable hides the label 1200 ms after the last drag release or
 * refresh, and each reshow first removes a pending hide so only one is queued. The view fields
 * stay null until bindViews runs.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.model.ToneInfo;
import com.linecorp.looks.android.view.LookIntensitySeekBar;

public class ToneIntensityController extends BaseViewModel {
    private LookIntensitySeekBar intensitySeekBar;
    private TextView intensityText;
    private ToneInfo currentTone;
    private View panelBody;
    /**
     * Observables whose listeners, subscribed in bindViews, apply seek bar visibility, label
     * visibility and drag handling.
     */
    private ObservableValue<Boolean> seekBarShown = new ObservableValue<>(false);
    private ObservableValue<Boolean> labelShown = new ObservableValue<>(false);
    private ObservableValue<Boolean> dragging = new ObservableValue<>(false);
    /**
     * Intensity as a fraction. It starts from the selected tone at construction and is set to
     * progress divided by 100 during drags.
     */
    public ObservableValue<Float> intensity;
    /**
     * Created on the constructing thread's looper; queues and cancels hideRunnable and the tone
     * tasks.
     */
    private Handler handler;
    private Runnable hideRunnable;

    public ToneIntensityController() {
        intensity = new ObservableValue<>(AppComponents.getInstance().lookSettings.getSelectedTone().getIntensity());
        handler = new Handler();
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                // Checking first avoids replaying the fade on a label that is already hidden.
                if (intensityText.getVisibility() == TextView.VISIBLE) {
                    intensityText.setVisibility(TextView.INVISIBLE);
                    intensityText.startAnimation(Animations.createFadeOut(300));
                }
            }
        };
    }

    public void bindViews(Activity activity, boolean isVideoMode) {
        intensitySeekBar = (LookIntensitySeekBar) activity.findViewById(R.id.tone_intensity_seekbar);
        intensityText = (TextView) activity.findViewById(R.id.tone_intensity_text);
        panelBody = activity.findViewById(R.id.tone_panel_body);
        // A max of 100 makes progress a percentage.
        intensitySeekBar.setMax(100);
        intensitySeekBar.setIProgressListener(new LookIntensitySeekBar.ProgressListener() {
            @Override
            public void onProgressStart(int progress) {
                dragging.set(true);
            }

            @Override
            public void onProgressChanged(int progress) {
                // Example: progress 42 gives 0.42. Setting intensity updates the bar and label
                // through its listener, and the label is also repositioned directly.
                float intensityValue = progress / 100.0f;
                setIntensityValue(intensityValue);
                updateSeekBar(intensityValue);
            }

            @Override
            public void onProgressEnd(int progress) {
                // Clearing dragging triggers onIntensityCommitted(false), which saves the value
                // and schedules the label hide.
                dragging.set(false);
                if (isVideoMode) {
                    // In video mode the raw progress is also stored in preferences, under a key
                    // built from the current tone's id.
                    PrefsStore.getInstance().putInt2("tone_filter_" + currentTone.getId(), progress);
                }
            }
        });
        dragging.subscribe(ToneAutoHideBinding.create(this));
        seekBarShown.subscribe(ToneVisibilityBinding.create(this));
        labelShown.subscribe(ToneLabelBinding.create(this));
        intensity.subscribe(ToneProgressBinding.create(this));
        // Called after the subscriptions so that the tasks it posts update views already wired to
        // listeners.
        loadCurrentTone();
    }

    /**
     * While dragging, any pending hide is cancelled and the label is shown. On release, the label
     * hides after 1200 ms and the current intensity is written back to the selected tone.
     */
    void onIntensityCommitted(Boolean isDragging) {
        if (isDragging) {
            handler.removeCallbacks(hideRunnable);
            labelShown.set(true);
        } else {
            handler.postDelayed(hideRunnable, 1200L);
            AppComponents.getInstance().lookSettings.getSelectedTone().setIntensity(intensity.get());
        }
    }

    /**
     * Hiding the seek bar also cancels any pending label hide and hides the label at once.
     */
    void setSeekBarVisible(Boolean visible) {
        intensitySeekBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (!visible) {
            handler.removeCallbacks(hideRunnable);
            labelShown.set(false);
        }
    }

    void setIntensityTextVisible(Boolean visible) {
        intensityText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    void onIntensityChanged(Float intensityFloat) {
        // Example: 0.456 gives 45 because the cast truncates, so the bar shows progress 45 and the
        // label reads 45.
        int percentage = (int) (100.0f * intensityFloat);
        updateSeekBar(intensityFloat);
        intensitySeekBar.setProgress(percentage);
        intensityText.setText(String.valueOf(percentage));
    }

    public void refreshTone() {
        ToneInfo newTone = AppComponents.getInstance().lookSettings.getSelectedTone();
        if (!hasToneChanged(newTone)) {
            seekBarShown.set(false);
            labelShown.set(false);
            currentTone = newTone;
            intensity.set(currentTone.getIntensity());
        } else {
            // Selecting the same tone object again toggles the seek bar; a different tone keeps
            // the bar's current visibility.
            if (currentTone != null && currentTone == newTone) {
                seekBarShown.set(!(boolean) seekBarShown.get());
            }
            // While the bar is shown, the label reappears with a fresh 1200 ms hide timer.
            if (seekBarShown.get()) {
                handler.removeCallbacks(hideRunnable);
                labelShown.set(true);
                handler.postDelayed(hideRunnable, 1200L);
            }
            currentTone = newTone;
            intensity.set(currentTone.getIntensity());
        }
    }

    private boolean hasToneChanged(ToneInfo newTone) {
        return true;
    }

    private void setIntensityValue(float intensityValue) {
        intensity.set(intensityValue);
    }

    private void updateSeekBar(float intensityValue) {
        // Positioning needs a measured width, so the label move runs on a later message-loop turn.
        // Before layout, the work goes through ProgressUpdateTask and refreshProgress.
        if (intensitySeekBar.getWidth() > 0) {
            intensitySeekBar.post(TranslateLabelTask.create(this, intensityValue));
        } else {
            // Not laid out yet: retry shortly
            intensitySeekBar.postDelayed(ProgressUpdateTask.create(this, intensityValue), 20L);
        }
    }

    /**
     * Centres the label over the thumb: the bar's screen x plus left padding plus the intensity
     * share of the padded width, minus half the label width. Example: bar at x 40 with width 540,
     * padding 20 on each side, label width 60 and intensity 0.5 gives 40 + 20 + 250 - 30 = 280.
     */
    void positionLabel(float intensityValue) {
        int[] location = new int[2];
        intensitySeekBar.getLocationOnScreen(location);
        int totalWidth = intensitySeekBar.getWidth() - intensitySeekBar.getPaddingLeft() - intensitySeekBar.getPaddingRight();
        int translationX = location[0] + intensitySeekBar.getPaddingLeft() + (int) (totalWidth * intensityValue) - intensityText.getWidth() / 2;
        intensityText.setTranslationX(translationX);
    }

    void refreshProgress(float intensityValue) {
        updateSeekBar(intensityValue);
    }

    public void setBottomMargin(int margin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) intensitySeekBar.getLayoutParams();
        // The margin is at least 160 dp converted to pixels; smaller values, including zero, are
        // raised to that.
        params.bottomMargin = Math.max(margin, DensityUtil.dipToPxApp(160));
        intensitySeekBar.requestLayout();
        // A positive margin selects one panel background colour; zero or a negative margin selects
        // the other.
        if (margin > 0) {
            panelBody.setBackgroundColor(0xFF8C8C8C);
        } else {
            panelBody.setBackgroundColor(0x73000000);
        }
    }

    /**
     * The refresh is posted now and the current-tone update 100 ms later, so applyTone runs before
     * currentTone changes.
     */
    public void loadCurrentTone() {
        ToneInfo tone = AppComponents.getInstance().lookSettings.getSelectedTone();
        handler.post(ToneRefreshTask.create(this, tone));
        handler.postDelayed(ToneSetTask.create(this, tone), 100L);
    }

    /**
     * Sets intensity from the tone and, if the bar is shown, shows the label with a fresh 1200 ms
     * hide timer.
     */
    void applyTone(ToneInfo tone) {
        intensity.set(tone.getIntensity());
        if (seekBarShown.get()) {
            handler.removeCallbacks(hideRunnable);
            labelShown.set(true);
            handler.postDelayed(hideRunnable, 1200L);
        }
    }

    void setCurrentTone(ToneInfo tone) {
        currentTone = tone;
    }

    /**
     * Hides the seek bar. Through setSeekBarVisible this also hides the label and cancels its
     * pending hide.
     */
    public void resetAutoHide() {
        seekBarShown.set(false);
    }
}
