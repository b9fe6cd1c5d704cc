/*
 * Callbacks.Listener that casts each changed value to android.util.Pair and passes it to the
 * owning LookIndexViewModel's applyResult; a non-Pair value throws ClassCastException.
 */
package unnamed;

import android.util.Pair;

final class ResultConsumer implements Callbacks.Listener {
    private final LookIndexViewModel owner;

    private ResultConsumer(LookIndexViewModel owner) {
        this.owner = owner;
    }

    public static Callbacks.Listener create(LookIndexViewModel owner) {
        return new ResultConsumer(owner);
    }

    @Override
    public void onChanged(Object o) {
        owner.applyResult((Pair) o);
    }
}
