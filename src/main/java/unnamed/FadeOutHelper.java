/*
 * Builds and keeps a fade-out AlphaAnimation that goes from full opacity to transparent over 300
 * ms, together with the text view it was created for.
 */
package unnamed;

import android.view.animation.AlphaAnimation;
import android.widget.TextView;

public class FadeOutHelper {
    /**
     * Milliseconds, passed to setDuration.
     */
    private static final long DURATION = 300;
    private final TextView textView;
    private final AlphaAnimation fadeAnimation;
    private int fadeState = 0;

    public FadeOutHelper(TextView textView) {
        this.textView = textView;
        final AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(DURATION);
        this.fadeAnimation = animation;
    }
}
