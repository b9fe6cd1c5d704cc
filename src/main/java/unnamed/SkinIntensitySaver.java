/*
 * Listener that writes each new skin intensity to the preference store under
 * beauty_skin_intensity, the key that BeautyPanel.bind reads on startup.
 */
package unnamed;

final class SkinIntensitySaver implements Callbacks.Listener {
    private final PrefsStore preferences;

    private SkinIntensitySaver(PrefsStore prefs) {
        this.preferences = prefs;
    }

    public static Callbacks.Listener create(PrefsStore prefs) {
        return new SkinIntensitySaver(prefs);
    }

    @Override
    public void onChanged(final Object value) {
        this.preferences.putInt2("beauty_skin_intensity", (Integer)value);
    }
}
