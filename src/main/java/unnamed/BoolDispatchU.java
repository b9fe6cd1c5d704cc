package unnamed;

/**
 * Listener that casts each result to Boolean and shows or hides the intensity text; a null result
 * fails the unboxing.
 */
final class BoolDispatchU implements ResultListener {
    private final PartMakeupPanel target;
    
    private BoolDispatchU(PartMakeupPanel target) {
        this.target = target;
    }
    
    public static ResultListener create(PartMakeupPanel target) {
        return new BoolDispatchU(target);
    }

    @Override
    public void onResult(Object value) {
        this.target.setIntensityTextVisible((Boolean) value);
    }
}
