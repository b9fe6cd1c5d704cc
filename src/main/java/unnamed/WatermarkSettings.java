/*
 * Holds the watermark on/off choice in an observable seeded from the "use_watermark" preference,
 * whose default is on except for the country codes "KR" and "TH". setWatermarkEnabled updates the
 * observable and persists the value.
 */
package unnamed;

public class WatermarkSettings extends BaseViewModel {
    public final ObservableValue<Boolean> watermarkEnabled;

    public WatermarkSettings() {
        this.watermarkEnabled = new ObservableValue<>(isWatermarkEnabled());
    }

    public boolean isWatermarkEnabled() {
        boolean defaultState = isWatermarkDefaultOn();
        return PrefsStore.getInstance().getBoolean("use_watermark", defaultState);
    }

    public static boolean isWatermarkDefaultOn() {
        String region = LocaleProvider.getCountryCode();
        return !region.equals("KR") && !region.equals("TH");
    }

    public void setWatermarkEnabled(final boolean enabled) {
        this.watermarkEnabled.setValue(enabled);
        PrefsStore.getInstance().putBoolean2("use_watermark", enabled);
    }
}
