/*
 * Swaps a tone panel with the camera's bottom controls. bindViews subscribes a PanelToggleBinding
 * to visible, and that listener calls applyPanelVisibility with four views found in the activity.
 * Showing fades out the bottom layout, and the video layout outside photo mode, then slides the
 * tone panel in. Hiding reverses this. A one-shot animateNext flag decides whether the other
 * controls come back on the next apply. A stopped flag drops the animations after the activity
 * stops, but the views still change visibility.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.linecorp.looks.android.R;

public class BottomPanelController extends BaseViewModel {
    public ObservableValue<Boolean> visible = new ObservableValue<>(false);
    private final ObservableValue<Boolean> stopped = new ObservableValue<>(false);
    /**
     * Set to false only by hidePanelWithAnimation(false), then reset to true at the end of each
     * applyPanelVisibility.
     */
    private boolean animateNext;
    private CameraOptions settings;

    public BottomPanelController(CameraOptions settings) {
        this.animateNext = true;
        this.settings = settings;
    }

    public void bindViews(Activity activity) {
        View tonePanelView = activity.findViewById(R.id.tone_panel);
        View cameraUiElementBottomLayout = activity.findViewById(R.id.camera_ui_element_bottom_layout);
        View cameraVideoUiElementLayout = activity.findViewById(R.id.camera_video_ui_element_layout);
        View shootBtnLayout = activity.findViewById(R.id.shoot_btn_element_layout);
        visible.subscribe(PanelToggleBinding.create(this, tonePanelView, cameraUiElementBottomLayout, cameraVideoUiElementLayout, shootBtnLayout));
    }

    /**
     * Runs on each change of visible. Checking toneView's current visibility first keeps a
     * repeated value from replaying the fade and slide animations. The shoot button block at the
     * end runs on both show and hide whenever animateNext is true.
     */
    void applyPanelVisibility(View toneView, View layoutView, View videoLayoutView, View shootBtnLayoutView, Boolean show) {
        if (show) {
            if (toneView.getVisibility() != android.view.View.VISIBLE) {
                layoutView.startAnimation(Animations.createQuickFadeOut());
                layoutView.setVisibility(View.INVISIBLE);
                // The photo-mode setting is read at each call, so a mode change between show and
                // hide is respected.
                if (!settings.photoMode.get()) {
                    videoLayoutView.startAnimation(Animations.createQuickFadeOut());
                    videoLayoutView.setVisibility(View.INVISIBLE);
                }
                toneView.startAnimation(Animations.createSlideUpFadeIn(300));
                toneView.setVisibility(View.VISIBLE);
            }
        } else if (toneView.getVisibility() != View.INVISIBLE) {
            // With animateNext false the bottom and video layouts are left as they are, and only
            // the tone panel is hidden.
            if (animateNext) {
                // After onActivityStop the views switch state without animation until clearStopped
                // is called.
                if (!stopped.get()) {
                    layoutView.startAnimation(Animations.createSlideUpFadeIn(300));
                }
                layoutView.setVisibility(View.VISIBLE);
                if (!settings.photoMode.get()) {
                    if (!stopped.get()) {
                        videoLayoutView.startAnimation(Animations.createSlideUpFadeIn(300));
                    }
                    videoLayoutView.setVisibility(View.VISIBLE);
                }
            }
            if (!stopped.get()) {
                toneView.startAnimation(Animations.createQuickFadeOut());
            }
            toneView.setVisibility(View.INVISIBLE);
        }
        if (animateNext) {
            if (!stopped.get()) {
                shootBtnLayoutView.startAnimation(Animations.createSlideUpFadeIn(300));
            }
            shootBtnLayoutView.setVisibility(View.VISIBLE);
        }
        // Resetting here makes a false animate flag apply to exactly one hide.
        animateNext = true;
    }

    public boolean isPanelShown() {
        return visible.get();
    }

    public void showPanel() {
        if (!visible.get()) {
            visible.set(true);
        }
    }

    public void hidePanel() {
        hidePanelWithAnimation(true);
    }

    public void hidePanelWithAnimation(boolean animate) {
        // Does nothing when already hidden, so animateNext is not left false by a hide that never
        // reaches applyPanelVisibility.
        if (visible.get()) {
            animateNext = animate;
            visible.set(false);
        }
    }

    public void clearStopped() {
        stopped.set(false);
    }

    /**
     * Marks the controller stopped, so later visibility changes skip their animations until
     * clearStopped.
     */
    public void onActivityStop() {
        stopped.set(true);
    }
}
