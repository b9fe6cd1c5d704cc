/*
 * Listener that writes each new enlarge intensity to the preference store under
 * beauty_enlarge_intensity, the key that BeautyPanel.bind reads on startup.
 */
package unnamed;

final class EnlargeIntensitySaver implements Callbacks.Listener {
    private final PrefsStore preferences;

    private EnlargeIntensitySaver(PrefsStore prefs) {
        this.preferences = prefs;
    }

    public static Callbacks.Listener create(PrefsStore prefs) {
        return new EnlargeIntensitySaver(prefs);
    }

    @Override
    public void onChanged(final Object value) {
        this.preferences.putInt2("beauty_enlarge_intensity", (Integer)value);
    }
}
