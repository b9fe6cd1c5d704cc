/*
 * Forwards each Boolean change to onRecodingToggled on the FilterPowerViewModel bound in create,
 * the only factory.
 */
package unnamed;

final class ToggleCallback2 implements Callbacks.Listener<Boolean> {
    private final FilterPowerViewModel toggle;

    private ToggleCallback2(FilterPowerViewModel toggle) {
        this.toggle = toggle;
    }

    public static Callbacks.Listener<Boolean> create(FilterPowerViewModel toggle) {
        return new ToggleCallback2(toggle);
    }

    @Override
    public void onChanged(Boolean flag) {
        toggle.onRecodingToggled(flag);
    }
}
