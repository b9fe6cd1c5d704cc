/*
 * Listener on the label-shown flag. It casts each value to Boolean and passes it to
 * setIntensityTextVisible, which makes the label visible or invisible, never gone.
 */
package unnamed;

final class ToneLabelBinding implements Callbacks.Listener {
    private final ToneIntensityController controller;

    private ToneLabelBinding(ToneIntensityController controller) {
        this.controller = controller;
    }

    public static Callbacks.Listener create(ToneIntensityController controller) {
        return new ToneLabelBinding(controller);
    }

    @Override
    public void onChanged(Object show) {
        controller.setIntensityTextVisible((Boolean) show);
    }
}
