/*
 * Shows the volume view when its event fires and restarts the DebouncedTask that is meant to hide
 * it later.
 */
package unnamed;

import android.view.View;
import android.view.animation.AlphaAnimation;

import com.linecorp.looks.android.view.VolumeView;

final class ShowVolumeObserver implements Callbacks.Listener {
    private final DebouncedTask volumeHolder;
    private final VolumeView view;

    private ShowVolumeObserver(DebouncedTask volumeHolder, VolumeView view) {
        this.volumeHolder = volumeHolder;
        this.view = view;
    }

    public static Callbacks.Listener create(DebouncedTask volumeHolder, VolumeView view) {
        return new ShowVolumeObserver(volumeHolder, view);
    }

    @Override
    public void onChanged(Object value) {
        // If the task reports pending, only the schedule is renewed and no new fade-in starts.
        if (this.volumeHolder.isPending()) {
            this.volumeHolder.schedule();
            return;
        }
        // Stops any animation still on the view, such as an earlier fade-out, before making it
        // VISIBLE and fading it in over 300 ms.
        this.view.clearAnimation();
        this.view.setVisibility(View.VISIBLE);
        AlphaAnimation showAnim = new AlphaAnimation(0.0f, 1.0f);
        showAnim.setDuration(300);
        this.view.startAnimation(showAnim);
        this.volumeHolder.schedule();
    }
}
