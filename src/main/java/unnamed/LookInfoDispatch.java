package unnamed;

import com.linecorp.looks.android.model.LookInfo;

/**
 * Listener that casts each result to LookInfo and has the panel show it as the selected look.
 */
final class LookInfoDispatch implements ResultListener {
    private final PartMakeupPanel target;
    
    private LookInfoDispatch(PartMakeupPanel target) {
        this.target = target;
    }
    
    public static ResultListener create(PartMakeupPanel target) {
        return new LookInfoDispatch(target);
    }

    @Override
    public void onResult(Object value) {
        this.target.showSelectedLook((LookInfo) value);
    }
}
