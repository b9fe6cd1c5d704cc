package unnamed;

import com.linecorp.looks.android.ResultCodes;
import com.linecorp.looks.android.activity.CameraActivity;
import com.linecorp.looks.android.activity.SlideTooltipActivity;

/**
 * Opens the tooltip screen in event-look mode. The payload is ignored. The result returns to
 * CameraActivity's onActivityResult under request code CODE_EVENT_LOOK_TOOLTIP.
 */
final class EventLookTooltipCallback implements Callbacks.Listener {
    private final CameraActivity activity;

    @Override
    public void onChanged(Object input) {
        activity.startActivityForResult(SlideTooltipActivity.createIntent(activity, TooltipMode.TOOLTIP_MODE_EVENT_LOOK), ResultCodes.CODE_EVENT_LOOK_TOOLTIP);
    }

    private EventLookTooltipCallback(CameraActivity activity) {
        this.activity = activity;
    }

    public static Callbacks.Listener create(CameraActivity activity) {
        return new EventLookTooltipCallback(activity);
    }
}
