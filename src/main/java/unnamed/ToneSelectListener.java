/*
 * Passes each new value of ToneManager's selected-tone holder to setSelectedTone, which emits it
 * on toneChanges; ToneManager subscribes it at the end of its constructor.
 */
package unnamed;

import com.linecorp.looks.android.model.ToneInfo;

final class ToneSelectListener implements Callbacks.Listener {
    private final ToneManager owner;

    private ToneSelectListener(final ToneManager owner) {
        this.owner = owner;
    }

    public static Callbacks.Listener create(final ToneManager owner) {
        return new ToneSelectListener(owner);
    }

    @Override
    public void onChanged(final Object c) {
        this.owner.setSelectedTone((ToneInfo) c);
    }
}
