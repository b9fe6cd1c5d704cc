/*
 * Listener that forwards each new Integer to BeautyPanel.updateEnlargeText, which redraws the
 * enlarge label from the panel's own observable.
 */
package unnamed;

final class EnlargeTextUpdater implements Callbacks.Listener {
    private final BeautyPanel panel;

    private EnlargeTextUpdater(BeautyPanel panel) {
        this.panel = panel;
    }

    public static Callbacks.Listener create(BeautyPanel panel) {
        return new EnlargeTextUpdater(panel);
    }

    @Override
    public void onChanged(final Object value) {
        this.panel.updateEnlargeText((Integer)value);
    }
}
