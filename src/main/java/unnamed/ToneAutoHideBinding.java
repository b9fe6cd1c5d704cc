/*
 * Listener on ToneIntensityController's dragging flag. It passes each Boolean to
 * onIntensityCommitted, which shows the label during a drag and, on release, saves the intensity
 * and schedules the hide.
 */
package unnamed;

final class ToneAutoHideBinding implements Callbacks.Listener {
    private final ToneIntensityController controller;

    private ToneAutoHideBinding(ToneIntensityController controller) {
        this.controller = controller;
    }

    public static Callbacks.Listener create(ToneIntensityController controller) {
        return new ToneAutoHideBinding(controller);
    }

    @Override
    public void onChanged(Object isDragging) {
        controller.onIntensityCommitted((Boolean) isDragging);
    }
}
