/*
 * Raises the received look on the captured event; onLookPicked uses it with lookApply when the id
 * is in lookManager.lookIds.
 */
package unnamed;

import com.linecorp.looks.android.model.LookInfo;

final class SetFavoriteLookCallback implements ValueCallback2 {
    private final Event lookTarget;

    private SetFavoriteLookCallback(Event lookTarget) {
        this.lookTarget = lookTarget;
    }

    public static ValueCallback2 create(Event lookTarget) {
        return new SetFavoriteLookCallback(lookTarget);
    }

    @Override
    public void call(Object val) {
        lookTarget.set((LookInfo) val);

    }
}
