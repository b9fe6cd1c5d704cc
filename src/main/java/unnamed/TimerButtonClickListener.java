/*
 * Click listener that bindTimerButton installs on the timer button. Each click goes to
 * onTimerButtonClick, which advances the timer mode to the next value and wraps after the last.
 */
package unnamed;

import android.view.View;

final class TimerButtonClickListener implements View.OnClickListener {

    private final TimerButtonController timerController;

    public static View.OnClickListener create(final TimerButtonController timerController) {
        return new TimerButtonClickListener(timerController);
    }

    private TimerButtonClickListener(final TimerButtonController timerController) {
        this.timerController = timerController;
    }

    @Override
    public void onClick(final View view) {
        timerController.onTimerButtonClick(view);
    }
}
