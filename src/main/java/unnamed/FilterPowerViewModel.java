package unnamed;

import android.app.Activity;
import android.widget.TextView;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.model.LookInfo;
import com.linecorp.looks.android.model.RecodingInfo;
import com.linecorp.looks.android.model.RecodingResult;

/**
 * View model for look's power settings.
 */
public class FilterPowerViewModel extends BaseViewModel {
    /**
     * Holds the observable of the current power setting.
     */
    private final ObservableValue<ObservableValue<Float>> powerSource;

    /**
     * Currently selected look.
     */
    private final ObservableValue<LookInfo> currentLook;

    /**
     * Raised when a new power level is set.
     */
    public final Event<Float> powerLevel = new Event<Float>();

    /**
     * Display of current power level.
     */
    public final Event<Float> powerDisplay = new Event<Float>();

    /**
     * Becomes true once the user adjusts the power level.
     */
    public final ObservableValue<Boolean> powerAdjusted = new ObservableValue<Boolean>(false);

    /**
     * Swipe distance threshold in pixels.
     */
    private final float swipeThresholdPx = DensityUtil.dipToPxApp(200);

    /**
     * Power level when the user starts to adjust it.
     */
    private float startPower = 0f;

    /**
     * Change of power since adjusting started. It is 0 by default.
     */
    private float powerDelta = 0f;

    /**
     * Keeps track of beginning look of recording.
     */
    private LookInfo recodingBeginLook = LookManager.NATURAL_LOOK;
    private final ObservableValue2<RecodingResult> recodingResult;

    /**
     * Whether a power update is still pending.
     */
    private boolean powerPending = false;

    /**
     * Observes the outer holder, so each time the power source is replaced the pending flag can be
     * cleared.
     */
    public FilterPowerViewModel(final ObservableValue<ObservableValue<Float>> powerSource, final ObservableValue<LookInfo> currentLook, final ObservableValue2<RecodingResult> recodingResult) {
        this.powerSource = powerSource;
        this.currentLook = currentLook;
        this.recodingResult = recodingResult;

        observe(powerSource, PowerCallback.create(this));
    }

    /**
     * With no power source, startPower keeps its old value but the delta is still reset.
     */
    public void captureStartPower() {
        final ObservableValue<Float> powerSrc = powerSource.get();

        if (null != powerSrc) {
            startPower = powerSrc.get();
        }

        powerDelta = 0f;
    }

    public void setPower(float power) {
        // Power cannot be changed for natural or city looks, when recoding began on a city look,
        // or once a recoding result exists.
        if (LookManager.isNaturalLook(currentLook.get())
                || LookManager.isCityLook(currentLook.get())
                || LookManager.isCityLook(recodingBeginLook) // Disable power controller for City Look.
                || recodingResult.get() != null
                ) {
            return;
        }

        if (!powerAdjusted.get()) {
            powerAdjusted.setValue(true);
        }

        // Fix power to the maximum/minimum value when it exceeds the power range.
        if (1.0f < power) {
            power = 1.0f;
        } else if (0.0f > power) {
            power = 0.0f;
        }

        // A second clamp that keeps power in 0 to 1 even if the checks above change; for example
        // 1.3 becomes 1 and -0.2 becomes 0.
        power = Math.min(1f, Math.max(0f, power));

        powerLevel.set(power);
        powerDisplay.set(power);
    }

    public void refreshPowerState() {
        clearPowerPending();
    }

    public void onRecodingToggled(final boolean isRecoding) {
        if (isRecoding) {
            clearPowerPending();
        }
    }

    /**
     * The flag is only cleared for a look that can take power and while no recoding result exists;
     * otherwise it stays set.
     */
    private void clearPowerPending() {
        final LookInfo look =
                FilterPowerViewModel.this.currentLook.get();

        // Nothing to do for natural or city looks, or once a recoding result exists.
        if (LookManager.isNaturalLook(look)
                || LookManager.isCityLook(look)
                || recodingResult.get() != null
                ) {
            return;
        }

        powerPending = false;
    }

    public void onPowerReleased() {
        clearPowerPending();
    }

    public void setRecodingBeginLook(RecodingInfo event) {
        this.recodingBeginLook = event.recodingBeginLook;
    }

    public void onRecodingFinished() {
        clearPowerPending();
    }

    public void onPowerValueChanged(ObservableValue<Float> powerValue) {
        if (powerPending) {
            clearPowerPending();
        }
    }

    public void bindPowerText(Activity activity) {
        TextView powerView = (TextView) activity.findViewById(R.id.filter_power_text_view);
        FadeOutHelper fadeHelper = new FadeOutHelper(powerView);
    }

    /**
     * The flag is set and then cleared at once unless the current look or a recoding result blocks
     * clearing, in which case it stays pending.
     */
    public void markPowerPending() {
        powerPending = true;
        clearPowerPending();
    }
}
