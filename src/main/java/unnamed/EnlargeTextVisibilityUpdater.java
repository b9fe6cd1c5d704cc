/*
 * Listener that passes each Boolean to BeautyPanel.setEnlargeTextVisible, so true shows the
 * enlarge value text and false fades it out.
 */
package unnamed;

final class EnlargeTextVisibilityUpdater implements Callbacks.Listener {
    private final BeautyPanel panel;

    private EnlargeTextVisibilityUpdater(BeautyPanel panel) {
        this.panel = panel;
    }

    public static Callbacks.Listener create(BeautyPanel panel) {
        return new EnlargeTextVisibilityUpdater(panel);
    }

    @Override
    public void onChanged(final Object value) {
        this.panel.setEnlargeTextVisible((Boolean)value);
    }
}
