package unnamed;

/**
 * Listener that forwards each Float result to the panel's intensity change handler; a null result
 * fails the unboxing.
 */
final class FloatDispatchE implements ResultListener {
    private final PartMakeupPanel target;
    
    private FloatDispatchE(PartMakeupPanel target) {
        this.target = target;
    }
    
    public static ResultListener create(PartMakeupPanel target) {
        return new FloatDispatchE(target);
    }

    @Override
    public void onResult(Object value) {
        this.target.onIntensityChanged((Float) value);
    }
}
