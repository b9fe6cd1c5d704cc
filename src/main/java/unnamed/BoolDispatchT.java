/*
 * Adapts a Callbacks.Listener to PartMakeupPanel by casting each changed value to Boolean and
 * passing it to onFilterSelectedChanged on the held panel.
 */
package unnamed;

final class BoolDispatchT implements Callbacks.Listener {
    private final PartMakeupPanel target;
    
    private BoolDispatchT(PartMakeupPanel target) {
        this.target = target;
    }
    
    public static Callbacks.Listener create(PartMakeupPanel target) {
        return new BoolDispatchT(target);
    }

    @Override
    public void onChanged(Object value) {
        this.target.onFilterSelectedChanged((Boolean) value);
    }
}
