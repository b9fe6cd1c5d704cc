/*
 * Decides when to show the slide tooltip and the event-look tooltip, keeping the deciding flags in
 * PrefsStore so they survive restarts. The slide tooltip fires only until the user has slid, only
 * while the preview is visible and not paused, only when no tooltip is up, and at most once a
 * week. The event-look tooltip fires at most once per instance, on a city look, until a recording
 * made with a city look confirms it.
 */
package unnamed;

import com.linecorp.looks.android.activity.CameraActivity;
import com.linecorp.looks.android.model.LookInfo;
import com.linecorp.looks.android.model.RecodingResult;

public class SlideTooltipViewModel extends BaseViewModel {
    private boolean userSlided;
    private boolean eventLookConfirmed;
    private boolean eventTooltipShown;
    private boolean tooltipShowing;
    private long lastTooltipShownTime;
    private boolean isTooltipBlocked;
    private boolean isPreviewVisible;
    public final Event<Void> showSlideTooltip;
    public final Event<Void> showEventLookTooltip;

    public SlideTooltipViewModel() {
        showSlideTooltip = new Event<>();
        showEventLookTooltip = new Event<>();

        isPreviewVisible = false;
        isTooltipBlocked = false;
        tooltipShowing = false;
        eventTooltipShown = false;
        eventLookConfirmed = false;

        PrefsStore prefs = PrefsStore.getInstance();
        // Persisted state is read once here. The methods below write the pref and the field
        // together so that the two stay equal.
        userSlided = prefs.getBoolean("is_user_slided", false);
        lastTooltipShownTime = prefs.getLong("last_slide_tooltip_shown_time", 0L);
        eventLookConfirmed = prefs.getBoolean("event_look_confirmed", false);
    }

    private void showSlideTooltipIfNeeded() {
        if (!userSlided && isPreviewVisible && !isTooltipBlocked && !tooltipShowing) {
            // Example: with no stored time, the default of 0 makes elapsed the current epoch time,
            // far more than a week, so the first eligible check shows the tooltip.
            long elapsed = System.currentTimeMillis() - lastTooltipShownTime;
            // one week
            if (604800000L < elapsed) {
                showSlideTooltip.set(null);
                // Blocks further events until onSlideTooltipDismissed clears it.
                tooltipShowing = true;
            }
        }
    }

    public void pauseSlideTooltip() {
        isTooltipBlocked = true;
    }

    public void resumeSlideTooltip() {
        isTooltipBlocked = false;
        showSlideTooltipIfNeeded();
    }

    public void onSlideTooltipDismissed(boolean shown) {
        tooltipShowing = false;
        // Only a tooltip that was actually shown restarts the one-week wait.
        if (shown) {
            long now = System.currentTimeMillis();
            PrefsStore.getInstance().putLong2("last_slide_tooltip_shown_time", now);
            lastTooltipShownTime = now;
        }
    }

    public void onPreviewShown() {
        isPreviewVisible = true;
        showSlideTooltipIfNeeded();
    }

    public void onPreviewHidden() {
        isPreviewVisible = false;
    }

    public void markUserSlided() {
        if (!userSlided) {
            PrefsStore.getInstance().putBoolean2("is_user_slided", true);
            userSlided = true;
        }
    }

    public void onLookChanged(LookInfo look) {
        // eventTooltipShown is not persisted, so a new instance can show the tooltip again until
        // eventLookConfirmed is stored.
        if (!eventLookConfirmed && !eventTooltipShown && LookManager.isCityLook(look)) {
            showEventLookTooltip.set(null);
            eventTooltipShown = true;
        }
    }

    public void onRecordingResult(RecodingResult result) {
        // Checks the look recorded with; a city look here stops all later event-look tooltips.
        if (LookManager.isCityLook(result.usedLook.get())) {
            PrefsStore.getInstance().putBoolean2("event_look_confirmed", true);
            eventLookConfirmed = true;
        }
    }

    public void bindEventLookTooltip(CameraActivity activity) {
        addListener(showEventLookTooltip, EventLookTooltipCallback.create(activity));
    }
}
