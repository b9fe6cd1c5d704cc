/*
 * Keeps, for each look, a map from part key to an observable power value. The constructor binds an
 * observer to the look manager's combined looks. applyPowers fills the maps, where stored values
 * override each look's defaults, and then fires loadedEvent. updatePower writes one part, or every
 * part but lip gloss for "all". getPowerBehavior exposes one part mapped through PowerTransform.
 */
package unnamed;

import android.util.Log;

import com.linecorp.looks.android.model.LookInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LookService extends BaseViewModel {
    public static float defaultPower = 0.8f;
    public static float defaultGlossPower = 0.8f;

    /**
     * Keyed by the LookInfo object itself. updatePower and getPowerBehavior expect the look to be
     * in this map already.
     */
    public final HashMap<LookInfo, Map<String, ObservableValue<Float>>> filterPowers = new HashMap<>();
    /**
     * Fires with null at the end of every applyPowers pass.
     */
    public final Event<Void> loadedEvent = new Event<>();

    public LookService(AppComponents components) {
        bind(components.lookManager.combinedLooks, ApplyPowersObserver.create(this));
    }

    // Applies default powers right away, then again once the stored powers are loaded.
    final void applyPowersAsync(ArrayList<LookInfo> lookInfos) {
        ValueCallback2 applyAction = ApplyPowersAction.create(this, lookInfos);
        // null stands for no stored powers, so this first pass gives each part the look's own
        // strength or gloss intensity.
        applyAction.call(null);
        LocalIntensityStore.getInstance().loadPowers(applyAction);
    }

    void applyPowers(ArrayList<LookInfo> lookInfos, HashMap<String, HashMap<String, Float>> localPowers) {
        Iterator<LookInfo> iterator = lookInfos.iterator();
        while (iterator.hasNext()) {
            LookInfo look = iterator.next();
            HashMap<String, Float> lookPowers = null;
            // Stored powers are keyed by look id, then by part key, e.g.
            // localPowers.get(look.id).get("lip").
            if (localPowers != null && look != null) {
                lookPowers = localPowers.get(look.id);
            }
            // initPowers puts fresh ObservableValues in place of the old ones, so anyone holding a
            // part's earlier value keeps that old object.
            initPowers(look, lookPowers);
        }
        loadedEvent.set(null);
    }

    public void updatePower(float value, LookInfo lookInfo, String partKey) {
        // Any key other than "all" (case ignored), null included, sets just that part; an unknown
        // part key does nothing.
        if (partKey == null || !partKey.equalsIgnoreCase("all")) {
            ObservableValue<Float> powerValue = this.filterPowers.get(lookInfo).get(partKey);
            if (powerValue != null) {
                powerValue.setValue(value);
                return;
            }
            return;
        }
        Map<String, ObservableValue<Float>> powerMap = this.filterPowers.get(lookInfo);
        if (powerMap == null) {
            Log.e("AppFilterPowerTask", "onUserUpdateFilterPower partPowers == null");
            return;
        }
        ObservableValue<Float> allPower = powerMap.get(partKey);
        if (allPower == null) {
            Log.e("AppFilterPowerTask", "onUserUpdateFilterPower partValueBehavior == null");
        } else if (Math.abs(allPower.get() - value) < 1e-06) {
            Log.i("AppFilterPowerTask", "onUserUpdateFilterPower Math.abs(partValue - value) < 0.000001");
        } else if (powerMap.keySet() == null) {
            Log.e("AppFilterPowerTask", "onUserUpdateFilterPower partPowers.keySet() == null");
        } else {
            Iterator<String> iterator = powerMap.keySet().iterator();
            if (iterator == null) {
                Log.e("AppFilterPowerTask", "onUserUpdateFilterPower keys == null");
            } else {
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // The "all" slider leaves the lip gloss power untouched.
                    if (key == null || !key.equalsIgnoreCase("lipgloss")) {
                        ObservableValue<Float> powerValue = powerMap.get(key);
                        if (powerValue != null) {
                            // "all" is set here too, so a repeat of the same slider value is then
                            // caught by the 1e-6 check.
                            powerValue.setValue(value);
                        }
                    }
                }
            }
        }
    }

    public ObservableValue<Float> getPowerBehavior(LookInfo look, String partKey) {
        ObservableValue<Float> power = this.filterPowers.get(look).get(partKey);
        if (power != null) {
            // An unknown part key instead gets a new ObservableValue fixed at look.strength, not
            // passed through PowerTransform and not tied to later updates.
            return power.map(PowerTransform.getInstance());
        }
        return new ObservableValue<>(look.strength);
    }

    public Map<String, ObservableValue<Float>> getPartPowers(LookInfo look) {
        Map<String, ObservableValue<Float>> powers = this.filterPowers.get(look);
        // For a look with no powers yet, this is a fresh empty map that is not stored, so writes
        // to it are lost.
        return powers == null ? new HashMap<>() : powers;
    }

    public void initPowers(LookInfo look, HashMap<String, Float> localPowers) {
        Map<String, ObservableValue<Float>> powers = this.filterPowers.get(look);
        if (powers == null) {
            powers = new HashMap<>();
            this.filterPowers.put(look, powers);
        }
        // Sixteen part keys, each starting from look.strength except lipgloss, which starts from
        // look.glossIntensity; a stored value for a key takes precedence.
        powers.put("all", createPowerValue("all", look.strength, localPowers));
        powers.put("foundation", createPowerValue("foundation", look.strength, localPowers));
        powers.put("contour", createPowerValue("contour", look.strength, localPowers));
        powers.put("highlight", createPowerValue("highlight", look.strength, localPowers));
        powers.put("blush", createPowerValue("blush", look.strength, localPowers));
        powers.put("lip", createPowerValue("lip", look.strength, localPowers));
        powers.put("lipgloss", createPowerValue("lipgloss", look.glossIntensity, localPowers));
        powers.put("eye_shadow", createPowerValue("eye_shadow", look.strength, localPowers));
        powers.put("eye_glitter", createPowerValue("eye_glitter", look.strength, localPowers));
        powers.put("eye_eyeline", createPowerValue("eye_eyeline", look.strength, localPowers));
        powers.put("eye_eyelash", createPowerValue("eye_eyelash", look.strength, localPowers));
        powers.put("eye_deco", createPowerValue("eye_deco", look.strength, localPowers));
        powers.put("brow", createPowerValue("brow", look.strength, localPowers));
        powers.put("freckle", createPowerValue("freckle", look.strength, localPowers));
        powers.put("face_paint", createPowerValue("face_paint", look.strength, localPowers));
        powers.put("lens", createPowerValue("lens", look.strength, localPowers));
    }

    /**
     * Example: fallback 0.8 with stored {"lip": 0.5} gives 0.5 for "lip" and 0.8 for every other
     * key; a key stored as null also falls back.
     */
    private static final ObservableValue<Float> createPowerValue(String key, float fallback, HashMap<String, Float> localPowers) {
        float power = fallback;
        if (localPowers != null) {
            Float override = localPowers.get(key);
            if (override != null) {
                power = override.floatValue();
            }
        }
        return new ObservableValue<>(power);
    }
}
