package unnamed;

/**
 * Listener that casts each result to Boolean and opens or closes the panel; a null result fails
 * the unboxing.
 */
final class BoolDispatchT implements ResultListener {
    private final PartMakeupPanel target;
    
    private BoolDispatchT(PartMakeupPanel target) {
        this.target = target;
    }
    
    public static ResultListener create(PartMakeupPanel target) {
        return new BoolDispatchT(target);
    }

    @Override
    public void onResult(Object value) {
        this.target.setPanelOpen((Boolean) value);
    }
}
