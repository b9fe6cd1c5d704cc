/*
 * Listener that forwards each new Integer to BeautyPanel.updateSkinText, which redraws the skin
 * label from the panel's own observable.
 */
package unnamed;

final class SkinTextUpdater implements Callbacks.Listener {
    private final BeautyPanel panel;

    private SkinTextUpdater(BeautyPanel panel) {
        this.panel = panel;
    }

    public static Callbacks.Listener create(BeautyPanel panel) {
        return new SkinTextUpdater(panel);
    }

    @Override
    public void onChanged(final Object value) {
        this.panel.updateSkinText((Integer)value);
    }
}
