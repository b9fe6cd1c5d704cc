/*
 * Runnable that loadCurrentTone posts at once. It applies the tone captured at posting time
 * through applyTone, so a tone selected afterwards does not change what it sets.
 */
package unnamed;

import com.linecorp.looks.android.model.ToneInfo;

final class ToneRefreshTask implements Runnable {
    private final ToneIntensityController controller;
    private final ToneInfo tone;

    private ToneRefreshTask(ToneIntensityController controller, ToneInfo tone) {
        this.controller = controller;
        this.tone = tone;
    }

    public static Runnable create(ToneIntensityController controller, ToneInfo tone) {
        return new ToneRefreshTask(controller, tone);
    }

    @Override
    public void run() {
        controller.applyTone(tone);
    }
}
