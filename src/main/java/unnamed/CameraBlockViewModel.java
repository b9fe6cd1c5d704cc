/*
 * Drives the camera block view: an active three-tick countdown hides it with a fade-out, and
 * cancelling shows it again with a fade-in. bindViews attaches the flag and both events to the
 * view with id camera_block_view.
 */
package unnamed;

import android.view.View;

import com.linecorp.looks.android.activity.CameraActivity;

public class CameraBlockViewModel extends BaseViewModel {
    /**
     * Starts at 3, so ticks before restartCountdown still count down, but countdownActive is false
     * and they never hide the view.
     */
    private int countdownRemaining = 3;
    public final ObservableValue<Boolean> visible = new ObservableValue<>(true);
    public final Event<Void> fadeInEvent = new Event<>();
    public final Event<Void> fadeOutEvent = new Event<>();
    private boolean countdownActive = false;

    public CameraBlockViewModel() {
    }

    public void restartCountdown() {
        this.countdownRemaining = 3;
        this.countdownActive = true;
    }

    public void cancelCountdown() {
        // Leaves countdownRemaining as it is, so once cancelled the view is only hidden again
        // after restartCountdown.
        this.countdownActive = false;
        if (!this.visible.get().booleanValue()) {
            this.visible.update(true);
            this.fadeInEvent.set(null);
        }
    }

    // After three ticks of an active countdown, the block view is hidden.
    public void tickCountdown() {
        if (this.countdownRemaining > 0) {
            this.countdownRemaining--;
            // Example: after restartCountdown, three ticks take the count 3, 2, 1, 0, and the
            // third posts the hide. Later ticks do nothing, because the count stays at 0.
            if (this.countdownRemaining == 0 && this.countdownActive && this.visible.get().booleanValue()) {
                DelayedRunner.post(HideOverlayTask.create(this));
            }
        }
    }

    void hide() {
        // The fade-out event fires before visible turns false.
        this.fadeOutEvent.set(null);
        this.visible.update(false);
    }

    public void bindViews(CameraActivity cameraActivity) {
        // Each binding listens on the same view, so flag and animations always act on one widget.
        View findViewById = cameraActivity.findViewById(com.linecorp.looks.android.R.id.camera_block_view);
        bind(this.visible, VisibilityBinding.create(findViewById));
        bind(this.fadeOutEvent, FadeOutBinding.create(findViewById));
        bind(this.fadeInEvent, FadeInBinding.create(findViewById));
    }
}
