/*
 * Drives the share list on a screen: shareListVisible sets the list wrapper's visibility and
 * shareListEvent runs the matching show or hide animation, both through listeners attached in
 * bindViews. showShareList sets both only when canShowShareList allows, while hideShareList and
 * resetShareList clear both with no check. The presenter keeps no view fields; the listeners
 * created in bindViews hold the views instead.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.view.ScaleAnimationBtn;

public class ShareLayoutPresenter extends BaseViewModel {
    /**
     * Observed by ShareListVisibilityObserver, which maps true to VISIBLE and false to GONE on the
     * list wrapper.
     */
    public final ObservableValue<Boolean> shareListVisible = new ObservableValue<>(false);
    /**
     * Observed by ShareAnimationObserver: true runs the show animation, false the hide one.
     */
    public final Event<Boolean> shareListEvent = new Event<>();

    private final ObservableValue<Boolean> canShareFlag;
    private final ObservableValue<Boolean> ownerFlag;

    public ShareLayoutPresenter(ObservableValue<Boolean> canShareFlag, ObservableValue<Boolean> ownerFlag) {
        this.canShareFlag = canShareFlag;
        this.ownerFlag = ownerFlag;
    }

    /**
     * True unless both flags are true: (true, false) gives true, (true, true) gives false.
     */
    private boolean canShowShareList() {
        return !canShareFlag.get() || !ownerFlag.get();
    }

    public void showShareList() {
        if (canShowShareList()) {
            // Visibility is set before the event fires; hideShareList and resetShareList fire the
            // event first and then change visibility.
            shareListVisible.setValue(true);
            shareListEvent.set(true);
        }
    }

    public void hideShareList() {
        shareListEvent.set(false);
        shareListVisible.setValue(false);
    }

    /**
     * Same two steps, in the same order, as hideShareList.
     */
    public void resetShareList() {
        shareListEvent.set(false);
        shareListVisible.setValue(false);
    }

    /**
     * Looks up the three views by id and attaches the two listeners; a view of another type than
     * the cast throws ClassCastException.
     */
    public void bindViews(Activity activity) {
        RelativeLayout shareListWrapLayout = (RelativeLayout) activity.findViewById(R.id.share_list_wrap_layout);
        View bottomUiWrapLayout = activity.findViewById(R.id.bottom_ui_wrap_layout);
        ScaleAnimationBtn confirmBtn = (ScaleAnimationBtn) activity.findViewById(R.id.confirm_bottom_center_btn);

        bind(shareListVisible, ShareListVisibilityObserver.create(shareListWrapLayout));
        bind(shareListEvent, ShareAnimationObserver.create(this, confirmBtn, shareListWrapLayout, bottomUiWrapLayout));
    }

    /**
     * true: the confirm button goes to mode 1 and is hidden when the list's slide-up starts, while
     * the bottom bar fades out over 100 ms and is set GONE. false: mode 0, the button is hidden
     * during the list's fade-out, and the bottom bar is made VISIBLE and fades in over 100 ms.
     */
    void animateShareLayout(final ScaleAnimationBtn confirmBtn, final RelativeLayout shareListWrapLayout, final View bottomUiWrapLayout, Boolean shareListEvent) {
        if (shareListEvent) {
            confirmBtn.setMode(1);
            Animation anim = Animations.createSlideUpFadeIn(100);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The show branch never makes the button visible again; only the hide branch's
                    // end callback does.
                    confirmBtn.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            shareListWrapLayout.startAnimation(anim);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(100);
            bottomUiWrapLayout.startAnimation(alphaAnimation);
            // GONE is applied right after the fade starts, not from a listener.
            bottomUiWrapLayout.setVisibility(View.GONE);
        } else {
            confirmBtn.setMode(0);
            Animation fadeOut = Animations.createQuickFadeOut();
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    confirmBtn.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Restores the button once the list's fade-out has finished.
                    confirmBtn.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            shareListWrapLayout.startAnimation(fadeOut);
            // Made VISIBLE before the fade-in starts, since a GONE view takes no space in layout.
            bottomUiWrapLayout.setVisibility(View.VISIBLE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(100);
            bottomUiWrapLayout.startAnimation(alphaAnimation);
        }
    }
}
