/*
 * Fades a VolumeView out over 300 ms and removes it from layout whenever it is called; the value
 * passed to call is ignored.
 */
package unnamed;

import android.view.View;
import android.view.animation.AlphaAnimation;

import com.linecorp.looks.android.view.VolumeView;

final class HideVolumeAction implements ValueCallback2 {
    private final VolumeView view;

    private HideVolumeAction(VolumeView view) {
        this.view = view;
    }

    public static ValueCallback2 create(VolumeView view) {
        return new HideVolumeAction(view);
    }

    @Override
    public void call(Object value) {
        AlphaAnimation hideAnim = new AlphaAnimation(1.0f, 0.0f);
        hideAnim.setDuration(300);
        this.view.startAnimation(hideAnim);
        // The view is set GONE right after the fade starts, not from an animation listener.
        this.view.setVisibility(View.GONE);
    }
}
