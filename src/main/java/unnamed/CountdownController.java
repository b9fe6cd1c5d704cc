/*
 * Drives the on-screen countdown for a timed photo. setTimerDuration starts or stops it from a
 * start time. updateRemaining shows the whole seconds left and schedules a re-check every 500 ms
 * until the count reaches zero. bindTimerViews ties the remaining flag to view visibility: while
 * counting, the countdown text and bottom panel show and the camera UI and cover view hide.
 */
package unnamed;

import android.os.SystemClock;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.activity.CameraActivity;

public class CountdownController extends BaseViewModel {
    public final int tickInterval = 500;

    public final ObservableValue<String> remainText = new ObservableValue<>("0");

    public final ObservableValue<Boolean> remaining = new ObservableValue<>(false);
    private View coverView;
    private ObservableValue<RefreshInterval> timerMode;
    /**
     * Generation counter passed to each scheduled tick; raising it makes every pending tick stale.
     */
    private long tickSequence = 0;

    public CountdownController(final ObservableValue<RefreshInterval> timerMode) {
        this.timerMode = timerMode;
    }

    public void setTimerDuration(final long startTime) {
        tickSequence += 1L;
        // A start time of 0 means no countdown, matching TakePhotoTask.startTime when idle.
        if (0L == startTime) {
            remaining.set(false);
        } else {
            remaining.set(true);
            updateRemaining(startTime, this.timerMode.get().intervalMillis);
        }
    }

    public void updateRemaining(final long startTime, final long totalMillis) {
        final long elapsed = SystemClock.elapsedRealtime() - startTime;
        // Remaining time in whole seconds, rounded up
        final long documentRemain = Math.max(0L, (totalMillis - elapsed + 999L) / 1000L);
        // Example: totalMillis 2000 and elapsed 1200 give (2000-1200+999)/1000 = 1. Elapsed 2000
        // gives 0 and hides the countdown.
        if (0L == documentRemain) {
            remaining.set(false);
        } else {
            remainText.set(String.valueOf(documentRemain));
            // Re-checks after tickInterval ms with the current sequence, start time and total, so
            // the count keeps updating until it reaches 0.
            LoaderFactory.getInstance().timer(tickInterval)
                    .subscribe(ValueBinding3.create(this, tickSequence, startTime, totalMillis));
        }
    }

    void onTickCallback(final long tick, final long startTime, final long totalMillis, final Void event) {
        // Ticks scheduled before the last restart are ignored
        if (tick == tickSequence) {
            updateRemaining(startTime, totalMillis);
        }
    }

    public void bindTimerViews(final CameraActivity activity) {
        final TextView remainTextView = (TextView) activity.findViewById(R.id.timer_remain_text_view);
        final View bottomPanel = activity.findViewById(R.id.timer_bottom_panel);
        final RelativeLayout uiLayout = (RelativeLayout) activity.findViewById(R.id.camera_ui_element_layout);
        this.coverView = activity.findViewById(R.id.camera_cover_view);
        bind(this.remaining, PanelVisibilityBinding.create(this, remainTextView, bottomPanel, uiLayout));
        this.bind(this.remainText, TextBinding.create(remainTextView));
    }

    void applyVisibility(final TextView remainTextView,
                         final View bottomPanel,
                         final RelativeLayout uiLayout,
                         final Boolean visible) {
        if (visible) {
            this.coverView.setVisibility(View.GONE);
            remainTextView.setVisibility(View.VISIBLE);
            bottomPanel.setVisibility(View.VISIBLE);
            uiLayout.setVisibility(View.GONE);
        } else {
            this.coverView.setVisibility(View.VISIBLE);
            remainTextView.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.GONE);
            uiLayout.setVisibility(View.VISIBLE);
        }
    }
}
