package unnamed;

import android.util.Pair;

/**
 * Result listener that forwards a Pair result to LookManager.applyLookSource.
 */
final class PairResultHandler implements Callbacks.Listener {
    private final LookManager lookManager;

    private PairResultHandler(LookManager lookManager) {
        this.lookManager = lookManager;
    }

    public static Callbacks.Listener create(LookManager lookManager) {
        return new PairResultHandler(lookManager);
    }

    /**
     * A result that is not a Pair throws ClassCastException.
     */
    @Override
    public void onChanged(Object obj) {
        this.lookManager.applyLookSource((Pair) obj);
    }
}
