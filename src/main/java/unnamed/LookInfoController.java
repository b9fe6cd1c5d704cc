/*
 * Decides whether an updating guide view shows. visible is true only while cameraReady and
 * previewReady hold and captureActive does not. showLookInfo and startUpdating post delayed tasks
 * that carry a token, and a timeout acts only if its token is still the latest, so rapid repeats
 * restart the timer. A show keeps cameraReady on for at least 1000 ms. A hide during that time is
 * recorded and applied when the timeout fires, while a hide after it applies at once.
 */
package unnamed;

import android.view.View;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.activity.CameraActivity;

public class LookInfoController extends BaseViewModel {
    public final ObservableValue<Boolean> visible = new ObservableValue<>(false);
    private boolean cameraReady = false;
    private boolean previewReady = false;
    private boolean captureActive = false;
    private int updateToken = 0;
    private int showToken = 0;
    private boolean hideDeferred = false;
    private boolean hideCancelled = false;

    private void updateVisible() {
        // Example: cameraReady and previewReady true with captureActive false gives true; starting
        // an update turns it false.
        boolean shouldShow = cameraReady && previewReady && !captureActive;
        if (this.visible.get() != shouldShow) {
            this.visible.set(shouldShow);
        }
    }

    private void setCameraReady(boolean ready) {
        this.cameraReady = ready;
        updateVisible();
    }

    public void setPreviewReady(boolean ready) {
        this.previewReady = ready;
        updateVisible();
    }

    public void setCaptureActive(boolean active) {
        this.captureActive = active;
        updateVisible();
    }

    public void showLookInfo(boolean show) {
        if (show) {
            setCameraReady(true);
            hideDeferred = false;
            hideCancelled = false;
            showToken++;
            DelayedRunner.postDelayed(ShowTimeoutTask.create(this, showToken), 1000);
        } else if (hideDeferred) {
            setCameraReady(false);
        } else {
            // Too early to hide: the pending show timeout sees this flag and clears cameraReady
            // then.
            hideCancelled = true;
        }
    }

    void onShowTimeout(int token) {
        // A stale token means a newer show restarted the timer, so this timeout is ignored.
        if (token == showToken) {
            if (hideCancelled) {
                setCameraReady(false);
            } else {
                hideDeferred = true;
            }
        }
    }

    public void bindView(CameraActivity activity) {
        View lookInfoUpdatingTextGuide = activity.findViewById(R.id.look_info_updating_text_guide);
        bind(visible, VisibilityBinding2.create(lookInfoUpdatingTextGuide));
    }

    /**
     * Each call bumps updateToken, so only the last of several calls within 1200 ms clears
     * captureActive.
     */
    public void startUpdating() {
        setCaptureActive(true);
        updateToken++;
        DelayedRunner.postDelayed(HideTimeoutTask.create(this, updateToken), 1200);
    }

    void onUpdateTimeout(int token) {
        if (token == updateToken) {
            setCaptureActive(false);
        }
    }
}
