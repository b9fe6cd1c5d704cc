/*
 * Listener that ignores the value and plays a 300 ms fade on the held view, from opaque to fully
 * transparent.
 */
package unnamed;

import android.view.View;
import android.view.animation.AlphaAnimation;

final class FadeOutBinding implements Callbacks.Listener {
    private final View view;

    private FadeOutBinding(View view) {
        this.view = view;
    }

    public static Callbacks.Listener create(View view) {
        return new FadeOutBinding(view);
    }

    @Override
    public void onChanged(Object obj) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(300L);
        // Stops any running animation first, so a half-done fade-in does not compete with this
        // fade.
        this.view.clearAnimation();
        this.view.startAnimation(alphaAnimation);
    }
}
