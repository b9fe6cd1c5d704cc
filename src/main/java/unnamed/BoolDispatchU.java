/*
 * Adapts a Callbacks.Listener to PartMakeupPanel by casting each changed value to Boolean and
 * passing it to onSeekingStateChanged on the held panel.
 */
package unnamed;

final class BoolDispatchU implements Callbacks.Listener {
    private final PartMakeupPanel target;
    
    private BoolDispatchU(PartMakeupPanel target) {
        this.target = target;
    }
    
    public static Callbacks.Listener create(PartMakeupPanel target) {
        return new BoolDispatchU(target);
    }

    @Override
    public void onChanged(Object value) {
        this.target.onSeekingStateChanged((Boolean) value);
    }
}
