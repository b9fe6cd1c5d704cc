/*
 * Adapts a Callbacks.Listener to PartMakeupPanel by casting each changed value to LookInfo and
 * passing it to onSelectedLookChanged on the held panel.
 */
package unnamed;

import com.linecorp.looks.android.model.LookInfo;

final class LookInfoDispatch implements Callbacks.Listener {
    private final PartMakeupPanel target;
    
    private LookInfoDispatch(PartMakeupPanel target) {
        this.target = target;
    }
    
    public static Callbacks.Listener create(PartMakeupPanel target) {
        return new LookInfoDispatch(target);
    }

    @Override
    public void onChanged(Object value) {
        this.target.onSelectedLookChanged((LookInfo) value);
    }
}
