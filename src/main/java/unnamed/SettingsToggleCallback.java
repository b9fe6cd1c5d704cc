/*
 * Forwards each Boolean change to onDismissRequested on the SaveStateViewModel bound in create,
 * the only way to build one.
 */
package unnamed;

final class SettingsToggleCallback implements Callbacks.Listener<Boolean> {
    private final SaveStateViewModel settings;

    private SettingsToggleCallback(SaveStateViewModel settings) {
        this.settings = settings;
    }

    public static Callbacks.Listener<Boolean> create(SaveStateViewModel settings) {
        return new SettingsToggleCallback(settings);
    }

    @Override
    public void onChanged(Boolean flag) {
        settings.onDismissRequested(flag);
    }
}
