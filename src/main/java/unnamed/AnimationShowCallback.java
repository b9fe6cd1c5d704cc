package unnamed;

import android.view.View;
import android.view.animation.Animation;

/**
 * Starts a 100 ms fade-in on the view, ignoring the payload.
 */
final class AnimationShowCallback implements Listener.ResultListener {
    private final View view;

    private AnimationShowCallback(View view) {
        this.view = view;
    }

    public static Listener.ResultListener create(View view) {
        return new AnimationShowCallback(view);
    }

    @Override
    public void accept(Object object) {
        final Animation fade = AnimationUtil.createFadeIn(100);
        view.startAnimation(fade);
    }
}
