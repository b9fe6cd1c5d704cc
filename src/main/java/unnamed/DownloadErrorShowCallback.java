/*
 * Shows the download error message, fades it out over 1500 ms and then hides it.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;

final class DownloadErrorShowCallback implements Callbacks.Listener {
    private final View messageView;
    private final Activity activity;

    @Override
    public void onChanged(Object input) {
        messageView.setVisibility(View.VISIBLE);
        // The fade runs from full to zero alpha on an accelerating curve, so the message stays
        // readable at first and disappears quickly at the end.
        AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
        fadeOut.setDuration(1500L);
        fadeOut.setInterpolator(AnimationUtils.loadInterpolator(activity, android.R.anim.accelerate_interpolator));
        // The animation does not change the view's own alpha, so the view would reappear at full
        // alpha when the animation ends unless it is hidden.
        messageView.startAnimation(fadeOut);
        // Hides the message once the fade has run.
        messageView.postDelayed(DownloadErrorHideRunnable.create(messageView), 1500L);
    }

    private DownloadErrorShowCallback(View messageView, Activity activity) {
        this.messageView = messageView;
        this.activity = activity;
    }

    public static Callbacks.Listener create(View messageView, Activity activity) {
        return new DownloadErrorShowCallback(messageView, activity);
    }
}
