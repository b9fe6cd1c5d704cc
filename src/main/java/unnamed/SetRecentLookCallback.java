/*
 * Raises the received look on the captured event; onLookPicked uses it with lookApply when the id
 * is in lookManager.historyIds.
 */
package unnamed;

import com.linecorp.looks.android.model.LookInfo;

final class SetRecentLookCallback implements ValueCallback2 {
    private final Event lookTarget;

    private SetRecentLookCallback(Event lookTarget) {
        this.lookTarget = lookTarget;
    }

    public static ValueCallback2 create(Event lookTarget) {
        return new SetRecentLookCallback(lookTarget);
    }

    @Override
    public void call(Object val) {
        lookTarget.set((LookInfo) val);

    }
}
