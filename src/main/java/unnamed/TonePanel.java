/*
 * Switches between a tone panel and the bottom UI bar, driven by the observable flag toneVisible.
 * bindViews looks up three views and registers a listener that calls onToneVisibilityChanged on
 * each change. The handler cross-fades the panel and the bottom bar, and replays the confirm bar's
 * slide-in only when the shown state flips. showTonePanel and hideTonePanel change the flag only
 * when it differs, and the views react only after bindViews has registered the listener.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

public class TonePanel extends BaseViewModel
{
    /**
     * Last state for which the confirm bar animation ran; bindViews seeds it from the flag.
     */
    private boolean toneShown;
    public ObservableValue<Boolean> toneVisible;

    public TonePanel()
    {
        toneVisible = new ObservableValue<Boolean>(false);
    }

    public void bindViews(Activity activity)
    {
        View tonePanelView = activity.findViewById(com.linecorp.looks.android.R.id.tone_panel);
        View bottomUiView = activity.findViewById(com.linecorp.looks.android.R.id.bottom_ui_wrap_layout);
        View confirmView = activity.findViewById(com.linecorp.looks.android.R.id.confirm_bottom_center_btn_layout);
        toneVisible.addListener(TonePanelListener.create(this, tonePanelView, bottomUiView, confirmView));
        toneShown = toneVisible.get().booleanValue();
    }

    void onToneVisibilityChanged(View tonePanelView, View bottomUiView, View confirmView, Boolean visible)
    {
        if (visible.booleanValue())
        {
            // Checking the actual visibility avoids replaying the animations when the panel
            // already shows the target state.
            if (tonePanelView.getVisibility() != View.VISIBLE)
            {
                Animation quickFadeOutAnim = Animations.createQuickFadeOut();
                bottomUiView.startAnimation(quickFadeOutAnim);
                bottomUiView.setVisibility(View.INVISIBLE);
                Animation slideUpFadeInAnim = Animations.createSlideUpFadeIn(300);
                tonePanelView.startAnimation(slideUpFadeInAnim);
                tonePanelView.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if (tonePanelView.getVisibility() != View.INVISIBLE)
            {
                Animation quickFadeOutAnim = Animations.createQuickFadeOut();
                tonePanelView.startAnimation(quickFadeOutAnim);
                tonePanelView.setVisibility(View.INVISIBLE);
                Animation slideUpFadeInAnim = Animations.createSlideUpFadeIn(300);
                bottomUiView.startAnimation(slideUpFadeInAnim);
                bottomUiView.setVisibility(View.VISIBLE);
            }
        }
        // For example, with toneShown false and visible true, the confirm bar slides in and
        // toneShown becomes true; a second true event does not animate it again.
        if (toneShown != visible.booleanValue())
        {
            Animation slideUpFadeInAnim = Animations.createSlideUpFadeIn(300);
            confirmView.startAnimation(slideUpFadeInAnim);
            toneShown = visible.booleanValue();
        }
        // The confirm bar stays visible after either change.
        confirmView.setVisibility(View.VISIBLE);
    }

    public void showTonePanel()
    {
        if (!toneVisible.get().booleanValue())
            toneVisible.set(true);
    }

    public void hideTonePanel()
    {
        if (toneVisible.get().booleanValue())
            toneVisible.set(false);
    }
}
