/*
 * Adapts a Callbacks.Listener to PartMakeupPanel by casting each changed value to PartMakeupInfo
 * and passing it to onPartChanged on the held panel.
 */
package unnamed;

import com.linecorp.looks.android.model.PartMakeupInfo;

final class PartMakeupDispatch implements Callbacks.Listener {
    private final PartMakeupPanel target;
    
    private PartMakeupDispatch(PartMakeupPanel target) {
        this.target = target;
    }
    
    public static Callbacks.Listener create(PartMakeupPanel target) {
        return new PartMakeupDispatch(target);
    }

    @Override
    public void onChanged(Object value) {
        this.target.onPartChanged((PartMakeupInfo) value);
    }
}
