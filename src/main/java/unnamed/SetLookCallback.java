/*
 * Raises the received look on the captured event; onLookListUpdated uses it to send the stored
 * version of the current look on lookUpdate.
 */
package unnamed;

import com.linecorp.looks.android.model.LookInfo;

final class SetLookCallback implements ValueCallback2 {
    private final Event lookTarget;

    private SetLookCallback(Event lookTarget) {
        this.lookTarget = lookTarget;
    }

    public static ValueCallback2 create(Event lookTarget) {
        return new SetLookCallback(lookTarget);
    }

    @Override
    public void call(Object val) {
        lookTarget.set((LookInfo) val);
    }
}
