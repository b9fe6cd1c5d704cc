/*
 * Listener that starts a slide-down fade-in on its view each time it is notified;
 * ConfirmVideoViewModel uses it on the top crop view for enterAnimation.
 */
package unnamed;

import android.view.View;

final class ViewAnimationBinder implements Callbacks.Listener {
    private final View view;

    private ViewAnimationBinder(View view) {
        this.view = view;
    }

    public static Callbacks.Listener create(View view) {
        return new ViewAnimationBinder(view);
    }

    @Override
    public void onChanged(Object args) {
        view.startAnimation(Animations.createSlideDownFadeIn(200));
    }
}
