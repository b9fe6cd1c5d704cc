/*
 * Callbacks.Listener that casts each changed value to android.util.Pair and passes it to the
 * owning LookIndexViewModel's onFetched; a non-Pair value throws ClassCastException.
 */
package unnamed;

import android.util.Pair;

final class PairConsumerAdapter implements Callbacks.Listener {
    private final LookIndexViewModel owner;

    private PairConsumerAdapter(LookIndexViewModel owner) {
        this.owner = owner;
    }

    public static Callbacks.Listener create(LookIndexViewModel owner) {
        return new PairConsumerAdapter(owner);
    }

    @Override
    public void onChanged(Object o) {
        owner.onFetched((Pair) o);
    }
}
