/*
 * Drives the swap between the makeup panel and the camera's bottom controls from one Boolean,
 * panelHidden. When the flag becomes true the panel slides in and the bottom layout fades out, as
 * does the video layout outside photo mode; when it becomes false the reverse happens. bindViews
 * must run first, because its subscribed listener supplies the views. Two more pieces of state
 * shape each transition: animateNext, a one-shot flag set by revealPanel that decides whether the
 * bottom and shoot layouts are restored, and activityStopped, which skips animations while still
 * applying visibility.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.linecorp.looks.android.R;

/* Controls visibility of makeup panel vs camera UI, tracks activity stop state */
public class PanelVisibilityController extends BaseViewModel {
    /**
     * This flag is public and can be set directly; doing so bypasses revealPanel, so animateNext
     * keeps its reset value of true.
     */
    public ObservableValue<Boolean> panelHidden = new ObservableValue<>(false);

    /**
     * Set by onActivityStop and cleared by clearStopped. While it is true, applyVisibility changes
     * visibility without starting any animation.
     */
    private final ObservableValue<Boolean> activityStopped = new ObservableValue<>(false);
    /**
     * A one-shot flag: revealPanel may set it to false for a single transition, and
     * applyVisibility resets it to true at the end of every call.
     */
    private boolean animateNext = true;
    /**
     * Read for photoMode, so the video UI layout is toggled only when not in photo mode.
     */
    private CameraOptions host;

    public PanelVisibilityController(CameraOptions host) {
        this.host = host;
    }

    public void bindViews(Activity activity) {
        final android.view.View panel = activity.findViewById(R.id.makeup_panel);
        final android.view.View cameraBottomLayout = activity.findViewById(R.id.camera_ui_element_bottom_layout);
        final android.view.View videoUiLayout = activity.findViewById(R.id.camera_video_ui_element_layout);
        final android.view.View shootLayout = activity.findViewById(R.id.shoot_btn_element_layout);

        panelHidden.subscribe(PanelVisibilityCallback.create(this, panel, cameraBottomLayout, videoUiLayout, shootLayout));
    }

    /**
     * Invoked by PanelVisibilityCallback on every change. Each branch first checks the panel's
     * current visibility, so a repeated value leaves the panel alone. The hide branch tests only
     * against INVISIBLE, so a GONE panel still goes through it.
     */
    void applyVisibility(android.view.View panel, android.view.View cameraBottomLayout,
                                 android.view.View videoUiLayout, android.view.View shootLayout,
                                 Boolean hidden) {
        if(hidden) {
            // True: show panel, hide bottom buttons
            if(panel.getVisibility() != View.VISIBLE) {
                // INVISIBLE rather than GONE keeps the bottom layout's space reserved while the
                // panel covers it.
                cameraBottomLayout.startAnimation(Animations.createQuickFadeOut());
                cameraBottomLayout.setVisibility(View.INVISIBLE);
                // In photo mode the video UI layout is left as it is.
                if(!host.photoMode.get()) {
                    videoUiLayout.startAnimation(Animations.createQuickFadeOut());
                    videoUiLayout.setVisibility(View.INVISIBLE);
                }
                panel.startAnimation(Animations.createSlideUpFadeIn(300));
                panel.setVisibility(View.VISIBLE);
            }
        } else {
            // False: hide panel, restore bottom buttons
            if(panel.getVisibility() != View.INVISIBLE) {
                // When revealPanel(false) has cleared animateNext, the bottom and video layouts
                // stay hidden and only the panel itself is hidden.
                if(animateNext) {
                    if(!activityStopped.get()) {
                        cameraBottomLayout.startAnimation(Animations.createSlideUpFadeIn(300));
                    }
                    cameraBottomLayout.setVisibility(View.VISIBLE);
                    if(!host.photoMode.get()) {
                        if(!activityStopped.get()) {
                            videoUiLayout.startAnimation(Animations.createSlideUpFadeIn(300));
                        }
                        videoUiLayout.setVisibility(View.VISIBLE);
                    }
                }
                // When stopped, only the fade-out is skipped; the panel is still set INVISIBLE
                // below.
                if(!activityStopped.get()) {
                    panel.startAnimation(Animations.createQuickFadeOut());
                }
                panel.setVisibility(View.INVISIBLE);
            }
        }
        // Runs for both flag values, even when neither branch changed anything; with animateNext
        // false the shoot layout is left untouched.
        if(animateNext) {
            if(!activityStopped.get()) {
                shootLayout.startAnimation(Animations.createSlideUpFadeIn(300));
            }
            shootLayout.setVisibility(View.VISIBLE);
        }
        // Reset here so that a revealPanel(false) affects only this one transition.
        animateNext = true;
    }

    /** Sets the flag so the makeup panel is shown (safe to call repeatedly) */
    public void hidePanel() {
        if(!panelHidden.get()) {
            panelHidden.setValue(true);
        }
    }

    /** Clears the flag, restoring the bottom buttons */
    public void showPanel() {
        revealPanel(true);
    }

    /** Clears the flag; the argument decides whether the bottom buttons are restored */
    public void revealPanel(boolean animate) {
        if(panelHidden.get()) {
            // Must be stored before setValue, because the listener reads it in applyVisibility; if
            // the flag is already false, the argument is ignored.
            animateNext = animate;
            panelHidden.setValue(false);
        }
    }

    /** Whether the flag is set, i.e. the makeup panel is shown */
    public boolean isHidden() {
        return panelHidden.get();
    }

    /** Clear the stopped flag */
    public void clearStopped() {
        activityStopped.setValue(false);
    }

    /** Mark activity as stopped */
    public void onActivityStop() {
        activityStopped.setValue(true);
    }
}
