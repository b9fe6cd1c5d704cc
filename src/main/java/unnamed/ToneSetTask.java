/*
 * Runnable that loadCurrentTone posts 100 ms after ToneRefreshTask. It records the captured tone
 * as the controller's current tone, which refreshTone later compares with the newly selected tone.
 */
package unnamed;

import com.linecorp.looks.android.model.ToneInfo;

final class ToneSetTask implements Runnable {
    private final ToneIntensityController controller;
    private final ToneInfo tone;

    private ToneSetTask(ToneIntensityController controller, ToneInfo tone) {
        this.controller = controller;
        this.tone = tone;
    }

    public static Runnable create(ToneIntensityController controller, ToneInfo tone) {
        return new ToneSetTask(controller, tone);
    }

    @Override
    public void run() {
        controller.setCurrentTone(tone);
    }
}
