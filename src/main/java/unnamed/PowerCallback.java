/*
 * Listener that passes each change of the observed power source, cast to ObservableValue, to
 * onPowerValueChanged. The FilterPowerViewModel constructor registers it on its powerSource.
 */
package unnamed;

final class PowerCallback implements Callbacks.Listener {
    private final FilterPowerViewModel powerViewModel;

    private PowerCallback(FilterPowerViewModel powerViewModel) {
        this.powerViewModel = powerViewModel;
    }

    public static Callbacks.Listener create(FilterPowerViewModel powerViewModel) {
        return new PowerCallback(powerViewModel);
    }

    @Override
    public void onChanged(Object val) {
        powerViewModel.onPowerValueChanged((ObservableValue) val);
    }
}
