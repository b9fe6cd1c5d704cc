/*
 * Retry posted by updateSeekBar while the seek bar has no width. It calls refreshProgress, which
 * reruns updateSeekBar with the same intensity, every 20 ms until layout.
 */
package unnamed;

final class ProgressUpdateTask implements Runnable {
    private final ToneIntensityController controller;
    private final float intensity;

    private ProgressUpdateTask(ToneIntensityController controller, float intensity) {
        this.controller = controller;
        this.intensity = intensity;
    }

    public static Runnable create(ToneIntensityController controller, float intensity) {
        return new ProgressUpdateTask(controller, intensity);
    }

    @Override
    public void run() {
        controller.refreshProgress(intensity);
    }
}
