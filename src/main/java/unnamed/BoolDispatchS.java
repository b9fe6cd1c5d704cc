package unnamed;

/**
 * Listener that casts each result to Boolean and shows or hides the tool tip; a null result fails
 * the unboxing.
 */
final class BoolDispatchS implements ResultListener {
    private final PartMakeupPanel target;
    
    private BoolDispatchS(PartMakeupPanel target) {
        this.target = target;
    }
    
    public static ResultListener create(PartMakeupPanel target) {
        return new BoolDispatchS(target);
    }

    @Override
    public void onResult(Object value) {
        this.target.setToolTipVisible((Boolean) value);
    }
}
