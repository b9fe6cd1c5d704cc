/*
 * Listener on the intensity observable. It casts each value to Float and forwards it to
 * onIntensityChanged, which updates the seek bar progress, label text and label position.
 */
package unnamed;

final class ToneProgressBinding implements Callbacks.Listener {
    private final ToneIntensityController controller;

    private ToneProgressBinding(ToneIntensityController controller) {
        this.controller = controller;
    }

    public static Callbacks.Listener create(ToneIntensityController controller) {
        return new ToneProgressBinding(controller);
    }

    @Override
    public void onChanged(Object intensity) {
        controller.onIntensityChanged((Float) intensity);
    }
}
