/*
 * Adapts a Callbacks.Listener to PartMakeupPanel by casting each changed value to Boolean and
 * passing it to onPanelVisibleChanged on the held panel.
 */
package unnamed;

final class BoolDispatchS implements Callbacks.Listener {
    private final PartMakeupPanel target;
    
    private BoolDispatchS(PartMakeupPanel target) {
        this.target = target;
    }
    
    public static Callbacks.Listener create(PartMakeupPanel target) {
        return new BoolDispatchS(target);
    }

    @Override
    public void onChanged(Object value) {
        this.target.onPanelVisibleChanged((Boolean) value);
    }
}
