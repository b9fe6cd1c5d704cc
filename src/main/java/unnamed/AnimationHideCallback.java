/*
 * Listener that starts a fade-out animation, built by Animations.createFadeOut(100), on the held
 * view whenever it is notified; the notified value is ignored.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

final class AnimationHideCallback implements Callbacks.Listener {
    private final View view;

    private AnimationHideCallback(View view) {
        this.view = view;
    }

    public static Callbacks.Listener create(View view) {
        return new AnimationHideCallback(view);
    }

    @Override
    public void onChanged(Object object) {
        // ConfirmViewModel registers this listener on showEvent, so this fade-out runs when that
        // event fires.
        final Animation fade = Animations.createFadeOut(100);
        view.startAnimation(fade);
    }
}
