/*
 * Drives the photo/video mode switch of a camera screen, made of two capture buttons, a recording
 * progress view and two mode labels that slide sideways. Mode state arrives through onChanged or
 * updateState. That method picks which button shows, scales the video button in or out when the
 * state says it is switching, and moves the labels to one of two margins. The two margins are
 * measured once, after the first layout, so updateState before that layout sees both as zero.
 * setRecordingMode recolors the labels and replays the last state with the labels snapped, so an
 * earlier updateState must have stored a state.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linecorp.looks.android.LooksApp;
import com.linecorp.looks.android.R;
import com.linecorp.looks.android.view.RecordingProgressBtn;

public class CameraModeToggle implements Callbacks.Listener {
    private final ImageButton photoButton;
    private final ImageButton videoButton;
    private final RecordingProgressBtn recordingProgress;
    private boolean recordingMode = false;
    /**
     * True only while setRecordingMode replays the stored state, which makes updateState snap the
     * labels instead of animating them.
     */
    private boolean modeChanging = false;
    /**
     * Last state given to updateState, replayed by setRecordingMode.
     */
    private CameraOptions.ModeState modeState;
    private TextView photoLabel;
    private TextView videoLabel;
    /**
     * Photo label margin that moves the labels left by half of each label's width; set once after
     * the first layout.
     */
    private int shiftedMargin;
    /**
     * Photo label's left position as measured after the first layout.
     */
    private int normalMargin;
    
    public CameraModeToggle(final ImageButton ib_photo, final ImageButton ib_video, final RecordingProgressBtn recordingProgress, final TextView tv_photoLabel, final TextView tv_videoLabel) {
        super();
        this.photoButton = ib_photo;
        this.videoButton = ib_video;
        this.recordingProgress = recordingProgress;
        this.photoLabel = tv_photoLabel;
        this.videoLabel = tv_videoLabel;
        // Once laid out, pin the label's margin and derive the margin that centers the other label.
        this.videoLabel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself first so the margins are measured only on the first layout pass;
                // later layouts, including those caused by moving the labels, do not recompute
                // them.
                videoLabel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Replaces the photo label's layout params with fresh wrap-content params that
                // carry no RelativeLayout rules, and pins the label at its measured left edge as
                // an explicit margin.
                final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = photoLabel.getLeft();
                photoLabel.setLayoutParams(layoutParams);
                CameraModeToggle.this.normalMargin = layoutParams.leftMargin;
                // For example, a photo label at left 300 with width 80 and a video label of width
                // 120 give shiftedMargin 300 - 40 - 60 = 200.
                CameraModeToggle.this.shiftedMargin = CameraModeToggle.this.normalMargin - photoLabel.getWidth() / 2 - videoLabel.getWidth() / 2;
            }
        });
    }
    
    /**
     * state.takeEnabled true shows the photo button; false shows the video button and progress.
     * Labels animate only when asked for and not during setRecordingMode.
     */
    public void updateState(final CameraOptions.ModeState state) {
        this.modeState = state;
        // photoMode is passed to moveLabels as useNormalMargin, so photo mode puts the labels at
        // the normal margin and video mode at the shifted one.
        final boolean photoMode = state.takeEnabled;
        if (state.recording && !this.modeChanging) {
            this.moveLabels(photoMode, true);
        }
        else {
            this.moveLabels(photoMode, false);
        }
        if (photoMode) {
            if (state.switching && View.GONE != this.videoButton.getVisibility()) {
                // Shrinks the video button to zero scale around its center over 150 ms;
                // clearAnimation first drops any scale still running on it.
                final ScaleAnimation anim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(150L);
                this.videoButton.clearAnimation();
                this.videoButton.startAnimation(anim);
            }
            this.photoButton.setVisibility(View.VISIBLE);
            this.videoButton.setVisibility(View.GONE);
            this.recordingProgress.setVisibility(View.GONE);
        }
        else {
            // Read before the visibility is overwritten below, so the grow animation runs only
            // when the video button was not already visible.
            final int visibility = this.videoButton.getVisibility();
            // INVISIBLE rather than GONE keeps the photo button's space in the layout.
            this.photoButton.setVisibility(View.INVISIBLE);
            this.videoButton.setVisibility(View.VISIBLE);
            this.recordingProgress.setVisibility(View.VISIBLE);
            if (state.switching && visibility != View.VISIBLE) {
                final ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(150L);
                this.videoButton.clearAnimation();
                this.videoButton.startAnimation(anim);
            }
        }
        // Selected state marks the current mode's label, which the color state lists set in
        // updateLabelColors can render differently.
        this.photoLabel.setSelected(photoMode);
        this.videoLabel.setSelected(!photoMode);
    }
    
    public void setRecordingMode(final boolean recordingMode) {
        this.recordingMode = recordingMode;
        // Raised only for the replay so the labels snap into place; with no earlier updateState
        // the stored state is null and updateState throws on it.
        this.modeChanging = true;
        this.updateLabelColors(recordingMode);
        this.updateState(this.modeState);
        this.modeChanging = false;
    }
    
    /**
     * Recording mode gives both labels the dark color state list, any other mode the normal one;
     * both are looked up from the application context on each call.
     */
    private void updateLabelColors(final boolean recordingMode) {
        if (recordingMode) {
            this.photoLabel.setTextColor(ContextCompat.getColorStateList(LooksApp.getAppContext(), R.drawable.camera_mode_button_color_dark));
            this.videoLabel.setTextColor(ContextCompat.getColorStateList(LooksApp.getAppContext(), R.drawable.camera_mode_button_color_dark));
        }
        else {
            this.photoLabel.setTextColor(ContextCompat.getColorStateList(LooksApp.getAppContext(), R.drawable.camera_mode_button_color));
            this.videoLabel.setTextColor(ContextCompat.getColorStateList(LooksApp.getAppContext(), R.drawable.camera_mode_button_color));
        }
    }
    
    /**
     * useNormalMargin picks the normal margin (true) or shifted margin (false); animate moves the
     * labels instead of snapping them.
     * Animation is skipped when the label is already at the target.
     */
    private void moveLabels(final boolean useNormalMargin, final boolean animate) {
        // Edits the photo label's live layout params in place, so each change needs requestLayout
        // before it shows.
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.photoLabel.getLayoutParams();
        if (animate) {
            if ((!useNormalMargin || layoutParams.leftMargin != this.normalMargin) && (useNormalMargin || layoutParams.leftMargin != this.shiftedMargin)) {
                final ValueAnimator ofInt;
                if (useNormalMargin) {
                    // The animation always starts from the opposite margin, not the current one,
                    // so a label caught mid-animation jumps to that start first.
                    ofInt = ValueAnimator.ofInt(this.shiftedMargin, this.normalMargin);
                }
                else {
                    ofInt = ValueAnimator.ofInt(this.normalMargin, this.shiftedMargin);
                }
                // Runs 100 ms with deceleration; each frame writes the animated integer through
                // applyMargin.
                ofInt.setDuration(100L);
                ofInt.setInterpolator(new DecelerateInterpolator());
                ofInt.addUpdateListener(animator -> applyMargin(layoutParams, animator));
                ofInt.start();
            }
        }
        else {
            // Without animation the margin is set at once and a layout pass is requested.
            layoutParams.leftMargin = (useNormalMargin ? this.normalMargin : this.shiftedMargin);
            this.photoLabel.requestLayout();
        }
    }

    /**
     * Called on each animation frame: unboxes the animator's current Integer into the shared
     * layout params and requests layout so the label redraws at that margin.
     */
    void applyMargin(final RelativeLayout.LayoutParams layoutParams, final ValueAnimator valueAnimator) {
        layoutParams.leftMargin = (Integer)valueAnimator.getAnimatedValue();
        this.photoLabel.requestLayout();
    }
    
    @Override
    public void onChanged(final Object o) {
        // Each changed value must be a CameraOptions.ModeState; any other type fails the cast.
        this.updateState((CameraOptions.ModeState)o);
    }
}
