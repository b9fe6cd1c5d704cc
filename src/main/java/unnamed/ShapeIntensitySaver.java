/*
 * Listener that writes each new shape intensity to the preference store under
 * beauty_shape_intensity, the key that BeautyPanel.bind reads on startup.
 */
package unnamed;

final class ShapeIntensitySaver implements Callbacks.Listener {
    private final PrefsStore preferences;

    private ShapeIntensitySaver(PrefsStore prefs) {
        this.preferences = prefs;
    }

    public static Callbacks.Listener create(PrefsStore prefs) {
        return new ShapeIntensitySaver(prefs);
    }

    @Override
    public void onChanged(final Object value) {
        this.preferences.putInt2("beauty_shape_intensity", (Integer)value);
    }
}
