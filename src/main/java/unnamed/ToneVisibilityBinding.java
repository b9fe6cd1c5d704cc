/*
 * Subscribed in bindViews. Each value is cast to Boolean, and a false value also makes the
 * controller hide the label and cancel its pending hide.
 */
package unnamed;

/**
 * Routes the seek-bar-shown flag to setSeekBarVisible.
 */
final class ToneVisibilityBinding implements Callbacks.Listener {
    private final ToneIntensityController controller;

    private ToneVisibilityBinding(ToneIntensityController controller) {
        this.controller = controller;
    }

    public static Callbacks.Listener create(ToneIntensityController controller) {
        return new ToneVisibilityBinding(controller);
    }

    @Override
    public void onChanged(Object show) {
        controller.setSeekBarVisible((Boolean) show);
    }
}
