/*
 * Listener that forwards each new Integer to BeautyPanel.updateShapeText, which redraws the shape
 * label from the panel's own observable.
 */
package unnamed;

final class ShapeTextUpdater implements Callbacks.Listener {
    private final BeautyPanel panel;

    private ShapeTextUpdater(BeautyPanel panel) {
        this.panel = panel;
    }

    public static Callbacks.Listener create(BeautyPanel panel) {
        return new ShapeTextUpdater(panel);
    }

    @Override
    public void onChanged(final Object value) {
        this.panel.updateShapeText((Integer)value);
    }
}
