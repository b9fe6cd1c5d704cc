/*
 * Builds the fixed, ordered list of tone filters and tracks which one is selected. The constructor
 * creates each ToneInfo from an id, a drawable, two resource strings, an asset path and a default
 * intensity. It then overrides intensities saved as percentages in PrefsStore, publishes the list
 * in tones, and selects the tone whose id is stored under "last_used_tone", falling back to the
 * first. Selection goes through selectTone, and ToneSelectListener relays each selectedTone change
 * to toneChanges. Next and previous navigation wraps around the list ends and records the wrap for
 * consumeWrapFlag to read once.
 */
package unnamed;

import android.content.res.Resources;

import com.linecorp.looks.android.LooksApp;
import com.linecorp.looks.android.R;
import com.linecorp.looks.android.model.ToneInfo;

import java.util.ArrayList;
import java.util.List;

public class ToneManager extends BaseViewModel {
    /**
     * Set in the constructor; its order is the browsing order that selectNextTone and
     * selectPreviousTone follow.
     */
    public ObservableValue<List<ToneInfo>> tones;
    /**
     * Fed only through ToneSelectListener and setSelectedTone, never directly by the selection
     * methods.
     */
    public Event<ToneInfo> toneChanges;
    /**
     * selectTone compares against this by identity, so a different instance with the same id still
     * counts as a change.
     */
    private ObservableValue<ToneInfo> selectedTone;
    /**
     * Whether the latest next or previous step crossed a list end; consumeWrapFlag reads and
     * clears it.
     */
    private boolean wrapped = false;

    public ToneManager() {
        tones = new ObservableValue<>();
        selectedTone = new ObservableValue<>();
        toneChanges = new Event<>();

        Resources res = LooksApp.getAppContext().getResources();
        List<ToneInfo> tonesList = new ArrayList<>();

        // The first entry has a null group string and a default intensity of 1f, and it is the
        // fallback selection in the constructor and in selectToneById.
        tonesList.add(new ToneInfo("natural",
                R.drawable.thumb_filter_natural,
                null,
                res.getString(R.string.filter_natural),
                "tone_filters/filter_natural.png",
                1f));

        // Entries with the same group string sit next to each other, so stepping through the list
        // finishes one group before the next begins.
        tonesList.add(new ToneInfo("blossom",
                R.drawable.thumb_filter_blossom,
                res.getString(R.string.group_spring_light),
                res.getString(R.string.filter_blossom),
                "tone_filters/filter_blossom.png",
                0.5f));

        // Defaults range from 0.3f to 1f; a saved preference can replace any of them.
        tonesList.add(new ToneInfo("sparkling_02",
                R.drawable.thumb_filter_sparkling_02,
                res.getString(R.string.group_spring_light),
                res.getString(R.string.filter_sparkling_02),
                "tone_filters/filter_sparkling_02.png",
                0.4f));

        tonesList.add(new ToneInfo("sparkling_03",
                R.drawable.thumb_filter_sparkling_03,
                res.getString(R.string.group_spring_light),
                res.getString(R.string.filter_sparkling_03),
                "tone_filters/filter_sparkling_03.png",
                0.4f));

        tonesList.add(new ToneInfo("peach",
                R.drawable.thumb_filter_peach,
                res.getString(R.string.group_spring_light),
                res.getString(R.string.filter_peach),
                "tone_filters/filter_peach.png",
                0.3f));

        tonesList.add(new ToneInfo("youth",
                R.drawable.thumb_filter_youth,
                res.getString(R.string.group_spring_light),
                res.getString(R.string.filter_youth),
                "tone_filters/filter_youth.png",
                0.5f));

        tonesList.add(new ToneInfo("pretty",
                R.drawable.thumb_filter_pretty,
                res.getString(R.string.group_spring_light),
                res.getString(R.string.filter_pretty),
                "tone_filters/filter_pretty.png",
                0.5f));


        tonesList.add(new ToneInfo("thursday",
                R.drawable.thumb_filter_thursday,
                res.getString(R.string.group_spring_bright),
                res.getString(R.string.filter_thursday),
                "tone_filters/filter_thursday.png",
                0.5f));

        tonesList.add(new ToneInfo("white_06",
                R.drawable.thumb_filter_white_06,
                res.getString(R.string.group_spring_bright),
                res.getString(R.string.filter_white_06),
                "tone_filters/filter_white_06.png",
                0.5f));

        tonesList.add(new ToneInfo("cozy",
                R.drawable.thumb_filter_cozy,
                res.getString(R.string.group_spring_bright),
                res.getString(R.string.filter_cozy),
                "tone_filters/filter_cozy.png",
                0.4f));

        tonesList.add(new ToneInfo("lovely",
                R.drawable.thumb_filter_lovely,
                res.getString(R.string.group_spring_bright),
                res.getString(R.string.filter_lovely),
                "tone_filters/filter_lovely.png",
                0.5f));

        tonesList.add(new ToneInfo("beyond",
                R.drawable.thumb_filter_beyond,
                res.getString(R.string.group_spring_bright),
                res.getString(R.string.filter_beyond),
                "tone_filters/filter_beyond.png",
                0.4f));


        tonesList.add(new ToneInfo("alight",
                R.drawable.thumb_filter_alight,
                res.getString(R.string.group_summer_cool),
                res.getString(R.string.filter_alight),
                "tone_filters/filter_alight.png",
                0.4f));

        tonesList.add(new ToneInfo("white_04",
                R.drawable.thumb_filter_white_04,
                res.getString(R.string.group_summer_cool),
                res.getString(R.string.filter_white_04),
                "tone_filters/filter_white_04.png",
                0.5f));

        tonesList.add(new ToneInfo("fairytale",
                R.drawable.thumb_filter_rairytale,
                res.getString(R.string.group_summer_cool),
                res.getString(R.string.filter_fairytale),
                "tone_filters/filter_fairytale.png",
                0.5f));

        tonesList.add(new ToneInfo("pleasure",
                R.drawable.thumb_filter_pleasure,
                res.getString(R.string.group_summer_cool),
                res.getString(R.string.filter_pleasure),
                "tone_filters/filter_pleasure.png",
                0.3f));

        tonesList.add(new ToneInfo("rosy",
                R.drawable.thumb_filter_rosy,
                res.getString(R.string.group_summer_cool),
                res.getString(R.string.filter_rosy),
                "tone_filters/filter_rosy.png",
                0.3f));

        tonesList.add(new ToneInfo("picnic_park_01",
                R.drawable.thumb_filter_picnic_park_01,
                res.getString(R.string.group_summer_cool),
                res.getString(R.string.filter_picnic_park_01),
                "tone_filters/filter_picnic_park_01.png",
                0.4f));

        tonesList.add(new ToneInfo("sushi_02",
                R.drawable.thumb_filter_sushi_02,
                res.getString(R.string.group_summer_mute),
                res.getString(R.string.filter_sushi_02),
                "tone_filters/filter_sushi_02.png",
                0.7f));

        tonesList.add(new ToneInfo("sweet_dessert",
                R.drawable.thumb_filter_sweet_dessert,
                res.getString(R.string.group_summer_mute),
                res.getString(R.string.filter_sweet_dessert),
                "tone_filters/filter_sweet_dessert.png",
                0.5f));



        tonesList.add(new ToneInfo("radiance",
                R.drawable.thumb_filter_radiance,
                res.getString(R.string.group_autumn_mute),
                res.getString(R.string.filter_radiance),
                "tone_filters/filter_radiance.png",
                0.5f));

        tonesList.add(new ToneInfo("tamed",
                R.drawable.thumb_filter_tamed,
                res.getString(R.string.group_autumn_mute),
                res.getString(R.string.filter_tamed),
                "tone_filters/filter_tamed.png",
                0.3f));

        tonesList.add(new ToneInfo("adore",
                R.drawable.thumb_filter_adore,
                res.getString(R.string.group_autumn_mute),
                res.getString(R.string.filter_adore),
                "tone_filters/filter_adore.png",
                0.4f));



        tonesList.add(new ToneInfo("default_01",
                R.drawable.thumb_filter_default_01,
                res.getString(R.string.group_autumn_deep),
                res.getString(R.string.filter_default_01),
                "tone_filters/filter_default_01.png",
                0.5f));

        tonesList.add(new ToneInfo("apple",
                R.drawable.thumb_filter_apple,
                res.getString(R.string.group_autumn_deep),
                res.getString(R.string.filter_apple),
                "tone_filters/filter_apple.png",
                0.3f));

        tonesList.add(new ToneInfo("sparkling_04",
                R.drawable.thumb_filter_sparkling_04,
                res.getString(R.string.group_winter_bright),
                res.getString(R.string.filter_sparkling_04),
                "tone_filters/filter_sparkling_04.png",
                0.4f));

        tonesList.add(new ToneInfo("innocent",
                R.drawable.thumb_filter_innocent,
                res.getString(R.string.group_winter_bright),
                res.getString(R.string.filter_innocent),
                "tone_filters/filter_innocent.png",
                0.5f));

        // This group runs to the end of the list; its last entry, greenery, is index 33 of 34, the
        // target of a backward wrap from index 0.
        tonesList.add(new ToneInfo("picnic_02",
                R.drawable.thumb_filter_picnic_02,
                res.getString(R.string.group_winter_deep),
                res.getString(R.string.filter_picnic_02),
                "tone_filters/filter_picnic_02.png",
                0.5f));

        tonesList.add(new ToneInfo("pinky",
                R.drawable.thumb_filter_pinky,
                res.getString(R.string.group_winter_deep),
                res.getString(R.string.filter_pinky),
                "tone_filters/filter_pinky.png",
                0.4f));

        tonesList.add(new ToneInfo("clean",
                R.drawable.thumb_filter_clean,
                res.getString(R.string.group_winter_deep),
                res.getString(R.string.filter_clean),
                "tone_filters/filter_clean.png",
                0.4f));

        tonesList.add(new ToneInfo("happy",
                R.drawable.thumb_filter_happy,
                res.getString(R.string.group_winter_deep),
                res.getString(R.string.filter_happy),
                "tone_filters/filter_happy.png",
                0.5f));

        tonesList.add(new ToneInfo("perfume",
                R.drawable.thumb_filter_perfume,
                res.getString(R.string.group_winter_deep),
                res.getString(R.string.filter_perfume),
                "tone_filters/filter_perfume.png",
                0.5f));

        tonesList.add(new ToneInfo("heart",
                R.drawable.thumb_filter_heart,
                res.getString(R.string.group_winter_deep),
                res.getString(R.string.filter_heart),
                "tone_filters/filter_heart.png",
                0.5f));

        tonesList.add(new ToneInfo("greenery",
                R.drawable.thumb_filter_greenery,
                res.getString(R.string.group_winter_deep),
                res.getString(R.string.filter_greenery),
                "tone_filters/filter_greenery.png",
                0.4f));

        // A missing or out-of-range preference yields -1, which keeps the default set above.
        for (ToneInfo toneInfo : tonesList) {
            float i = loadSavedIntensity(toneInfo);
            if (i != -1) {
                toneInfo.setIntensity(i);
            }
        }

        // Has to be published before the lookup below, because findToneById reads tones.
        this.tones.setValue(tonesList);

        ToneInfo last = tonesList.get(0);
        // A null, empty or unknown stored id leaves the first tone as the choice.
        String id = PrefsStore.getInstance().getString("last_used_tone", null);
        if (!StringUtil.isNullOrEmpty(id)) {
            ToneInfo found = findToneById(id);
            if (found != null) {
                last = found;
            }
        }

        // ToneSelectListener is attached only after this initial selection.
        this.selectTone(last);

        selectedTone.subscribe(ToneSelectListener.create(this));
    }

    /**
     * Called by ToneSelectListener for each selectedTone change; it only re-emits the tone and
     * stores nothing.
     */
    void setSelectedTone(ToneInfo tone) {
        toneChanges.set(tone);
    }

    /**
     * Read-once: it returns the flag and resets it, so a second call returns false until another
     * wrap occurs.
     */
    public boolean consumeWrapFlag() {
        boolean wrapped = this.wrapped;
        this.wrapped = false;
        return wrapped;
    }

    /**
     * Linear scan that returns the first tone with a matching id, or null when none matches.
     */
    public ToneInfo findToneById(String id) {
        List<ToneInfo> tones = this.tones.get();
        for (ToneInfo t : tones) {
            if (t.getId().equals(id)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Identity check: the current instance is not set again, so setValue is skipped.
     */
    public void selectTone(ToneInfo tone) {
        if (selectedTone.get() != tone) {
            selectedTone.setValue(tone);
        }
    }

    /**
     * Unlike findToneById, this never leaves the selection unchanged for lack of a match: a null,
     * empty or unknown id selects the first tone, natural.
     */
    public void selectToneById(String id) {
        ToneInfo found = null;
        List<ToneInfo> tones = this.tones.get();

        if (!StringUtil.isNullOrEmpty(id)) {
            for (ToneInfo t : tones) {
                if (id.equals(t.getId())) {
                    found = t;
                    break;
                }
            }
        }

        if (found == null) {
            found = tones.get(0);
        }
        this.selectTone(found);
    }

    public ToneInfo getSelectedTone() {
        return selectedTone.get();
    }

    /**
     * With 34 tones, from index 33 ni becomes 34, so it wraps to 0 and sets wrapped. For a tone
     * not in the list, indexOf gives -1, so ni is 0 and no wrap is recorded.
     */
    public void selectNextTone() {
        ToneInfo cur = this.getSelectedTone();
        List<ToneInfo> tones = this.tones.get();
        int ni = tones.indexOf(cur) + 1;
        // Reset on every step, so the flag reflects only the latest move.
        this.wrapped = false;
        if (ni >= tones.size()) {
            ni = 0;
            this.wrapped = true;
        }
        this.selectTone(tones.get(ni));
    }

    public void selectPreviousTone() {
        ToneInfo cur = this.getSelectedTone();
        List<ToneInfo> tones = this.tones.get();
        // From index 0, pi is -1 and wraps to 33; a tone not in the list gives -2, which also
        // wraps to the last entry and sets wrapped.
        int pi = tones.indexOf(cur) - 1;
        this.wrapped = false;
        if (pi < 0) {
            pi = tones.size()-1;
            this.wrapped = true;
        }
        this.selectTone(tones.get(pi));
    }

    /**
     * Intensity is saved as an int percentage under "tone_filter_" plus the id: 40 becomes 0.4f,
     * while the -1 default or any value outside 0..100 returns the -1 the constructor checks for.
     */
    private float loadSavedIntensity(ToneInfo t) {
        int i = PrefsStore.getInstance().getInt("tone_filter_"+t.getId(), -1);
        if (i >= 0 && i <= 100) {
            return i / 100.0f;
        } else {
            return -1;
        }
    }
}
