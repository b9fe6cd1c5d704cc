/*
 * Adapts a Callbacks.Listener to PartMakeupPanel by casting each changed value to Float and
 * passing it to onIntensityChanged on the held panel.
 */
package unnamed;

final class FloatDispatchE implements Callbacks.Listener {
    private final PartMakeupPanel target;
    
    private FloatDispatchE(PartMakeupPanel target) {
        this.target = target;
    }
    
    public static Callbacks.Listener create(PartMakeupPanel target) {
        return new FloatDispatchE(target);
    }

    @Override
    public void onChanged(Object value) {
        this.target.onIntensityChanged((Float) value);
    }
}
