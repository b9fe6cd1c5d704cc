/*
 * Holds the camera timer mode, seeded from the timer_mode preference, and keeps the timer button
 * in step with it. A click cycles the mode. The mode's change handler saves the new ordinal and
 * forces setTintColor to redraw, which picks the drawable for OFF, SEC2 or any other mode. Clicks
 * and redraws have no effect until bindTimerButton has run.
 */
package unnamed;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.activity.CameraActivity;

public class TimerButtonController extends BaseViewModel {

    public final ObservableValue<RefreshInterval> timerMode;

    private ImageButton timerButton;

    private CameraActivity cameraActivity;

    /**
     * 0 means no color has been chosen yet; applyTimerMode then uses colorWhite.
     */
    private int tintColor = 0;

    /**
     * Forces the next setTintColor call to redraw even when the color is unchanged.
     */
    private boolean tintDirty = false;

    public TimerButtonController() {
        // The stored int is an ordinal written by applyTimerMode, and fromCycleIndex maps it back
        // to a mode.
        final int mode = PrefsStore.getInstance().getInt("timer_mode", RefreshInterval.OFF.ordinal());
        this.timerMode = new ObservableValue<>(RefreshInterval.fromCycleIndex(mode));
    }

    public void cycleTimerMode() {
        final RefreshInterval[] values = RefreshInterval.values();
        // Example: if values held three modes, ordinal 2 becomes (2+1)%3 = 0, wrapping to the
        // first.
        this.timerMode.set(values[(this.timerMode.get().ordinal() + 1) % values.length]);
    }

    public void bindTimerButton(final CameraActivity activity) {
        this.cameraActivity = activity;
        this.timerButton = (ImageButton) activity.findViewById(R.id.btn_timer);
        this.timerButton.setOnClickListener(TimerButtonClickListener.create(this));
        bind(this.timerMode, TimerModeChangeHandler.create(this, activity));
    }

    void onTimerButtonClick(final View view) {
        cycleTimerMode();
    }

    void applyTimerMode(final CameraActivity activity, final RefreshInterval mode) {
        if(null != mode) {
            PrefsStore.getInstance().putInt2("timer_mode", mode.ordinal());
        }
        if(null != activity) {
            this.tintDirty = true;
            if(0 == this.tintColor) {
                setTintColor(ContextCompat.getColor(activity, R.color.colorWhite));
            } else {
                setTintColor(this.tintColor);
            }
        }
    }

    public void setTintColor(final int tintColor) {
        // Does nothing before bindTimerButton sets cameraActivity, or when the color is unchanged
        // and no redraw is forced.
        if (null != cameraActivity && (this.tintColor != tintColor || this.tintDirty)) {
            this.tintDirty = false;
            this.tintColor = tintColor;
            int resource;
            switch (timerMode.get()) {
                case OFF: {
                    resource = R.drawable.live_btn_timer_off;
                    break;
                }
                case SEC2: {
                    resource = R.drawable.live_btn_timer_2s;
                    break;
                }
                default: {
                    resource = R.drawable.live_btn_timer_5s;
                    break;
                }
            }
            timerButton.setImageResource(resource);
        }
    }

}
