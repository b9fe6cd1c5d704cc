/*
 * Adapts a Callbacks.Listener to PartMakeupPanel by casting each changed value to Boolean and
 * passing it to onPanelOpenChanged on the held panel.
 */
package unnamed;

final class BoolDispatchV implements Callbacks.Listener {
    private final PartMakeupPanel target;
    
    private BoolDispatchV(PartMakeupPanel target) {
        this.target = target;
    }
    
    public static Callbacks.Listener create(PartMakeupPanel target) {
        return new BoolDispatchV(target);
    }

    @Override
    public void onChanged(Object value) {
        this.target.onPanelOpenChanged((Boolean) value);
    }
}
