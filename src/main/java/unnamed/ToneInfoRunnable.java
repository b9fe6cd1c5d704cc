/*
 * Runnable that captures a presenter and a ToneInfo when it is created and calls showToneInfo with
 * that ToneInfo when run.
 */
package unnamed;

import com.linecorp.looks.android.model.ToneInfo;

final class ToneInfoRunnable implements Runnable {
    private final ConfirmPresenter confirmPresenter;
    private final ToneInfo toneInfo;

    private ToneInfoRunnable(ConfirmPresenter confirmPresenter, ToneInfo toneInfo) {
        this.confirmPresenter = confirmPresenter;
        this.toneInfo = toneInfo;
    }

    public static Runnable create(ConfirmPresenter confirmPresenter, ToneInfo toneInfo) {
        return new ToneInfoRunnable(confirmPresenter, toneInfo);
    }

    @Override
    public void run() {
        // The ToneInfo is held by reference, so changes made to it before the run show up in what
        // the presenter receives.
        confirmPresenter.showToneInfo(this.toneInfo);
    }
}
