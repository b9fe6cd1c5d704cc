/*
 * Listener that passes each value, as a LookInfo, to the held LookManager's markLookUsed, the same
 * call that MarkLookUsedAdapter makes.
 */
package unnamed;

import com.linecorp.looks.android.model.LookInfo;

final class MarkSelectedLookUsedAdapter implements Callbacks.Listener {
    private final LookManager target;

    private MarkSelectedLookUsedAdapter(LookManager lookManager) {
        this.target = lookManager;
    }

    public static Callbacks.Listener create(LookManager lookManager) {
        return new MarkSelectedLookUsedAdapter(lookManager);
    }

    @Override
    public void onChanged(Object obj) {
        // A value that is not a LookInfo throws ClassCastException here.
        this.target.markLookUsed((LookInfo) obj);
    }
}
