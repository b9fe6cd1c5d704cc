/*
 * Listener that starts a fade-in animation, built by Animations.createFadeIn(100), on the held
 * view whenever it is notified; the notified value is ignored.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

final class AnimationShowCallback implements Callbacks.Listener {
    private final View view;

    private AnimationShowCallback(View view) {
        this.view = view;
    }

    public static Callbacks.Listener create(View view) {
        return new AnimationShowCallback(view);
    }

    @Override
    public void onChanged(Object object) {
        // ConfirmViewModel registers this listener on hideEvent, so this fade-in runs when that
        // event fires.
        final Animation fade = Animations.createFadeIn(100);
        view.startAnimation(fade);
    }
}
