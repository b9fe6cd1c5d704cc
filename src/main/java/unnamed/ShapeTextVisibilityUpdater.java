/*
 * Listener that passes each Boolean to BeautyPanel.setShapeTextVisible, so true shows the shape
 * value text and false fades it out.
 */
package unnamed;

final class ShapeTextVisibilityUpdater implements Callbacks.Listener {
    private final BeautyPanel panel;

    private ShapeTextVisibilityUpdater(BeautyPanel panel) {
        this.panel = panel;
    }

    public static Callbacks.Listener create(BeautyPanel panel) {
        return new ShapeTextVisibilityUpdater(panel);
    }

    @Override
    public void onChanged(final Object value) {
        this.panel.setShapeTextVisible((Boolean)value);
    }
}
