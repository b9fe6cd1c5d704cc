/*
 * Runnable posted by updateSeekBar once the seek bar has a width. It calls positionLabel with the
 * captured intensity, moving the label horizontally over the thumb on a later message-loop turn.
 */
package unnamed;

final class TranslateLabelTask implements Runnable {
    private final ToneIntensityController controller;
    private final float intensity;

    private TranslateLabelTask(ToneIntensityController controller, float intensity) {
        this.controller = controller;
        this.intensity = intensity;
    }

    public static Runnable create(ToneIntensityController controller, float intensity) {
        return new TranslateLabelTask(controller, intensity);
    }

    @Override
    public void run() {
        controller.positionLabel(intensity);
    }
}
