/*
 * Listener that passes each Boolean to BeautyPanel.setSkinTextVisible, so true shows the skin
 * value text and false fades it out.
 */
package unnamed;

final class SkinTextVisibilityUpdater implements Callbacks.Listener {
    private final BeautyPanel panel;

    private SkinTextVisibilityUpdater(BeautyPanel panel) {
        this.panel = panel;
    }

    public static Callbacks.Listener create(BeautyPanel panel) {
        return new SkinTextVisibilityUpdater(panel);
    }

    @Override
    public void onChanged(final Object value) {
        this.panel.setSkinTextVisible((Boolean)value);
    }
}
