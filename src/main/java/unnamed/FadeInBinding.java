/*
 * Listener that ignores the value and plays a 300 ms fade on the held view, from fully transparent
 * to opaque.
 */
package unnamed;

import android.view.View;
import android.view.animation.AlphaAnimation;

final class FadeInBinding implements Callbacks.Listener {
    private final View view;

    private FadeInBinding(View view) {
        this.view = view;
    }

    public static Callbacks.Listener create(View view) {
        return new FadeInBinding(view);
    }

    @Override
    public void onChanged(Object obj) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(300L);
        // Stops any running animation first, so a half-done fade-out does not compete with this
        // fade.
        this.view.clearAnimation();
        this.view.startAnimation(alphaAnimation);
    }
}
