/*
 * Merges invalidate requests for one view: the first call schedules view.invalidate() after
 * delayMillis, and later calls are dropped until that redraw runs.
 */
package unnamed;

import android.view.View;

public class DelayedInvalidator {
    private boolean invalidatePending = false;
    private final int delayMillis;
    private final View view;

    public DelayedInvalidator(int delayMillis, View view) {
        this.delayMillis = delayMillis;
        this.view = view;
    }

    public void invalidate() {
        // The flag is cleared only inside the posted runnable, so ten calls made within the delay
        // give one redraw.
        if (invalidatePending) {
            return;
        }
        invalidatePending = true;
        view.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        view.invalidate();
                        invalidatePending = false;
                    }
                },
                delayMillis
        );
    }
}
