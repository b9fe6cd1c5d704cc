package unnamed;

import com.linecorp.looks.android.model.PartMakeupInfo;

/**
 * Listener that casts each result to PartMakeupInfo and has the panel show that part's name.
 */
final class PartMakeupDispatch implements ResultListener {
    private final PartMakeupPanel target;
    
    private PartMakeupDispatch(PartMakeupPanel target) {
        this.target = target;
    }
    
    public static ResultListener create(PartMakeupPanel target) {
        return new PartMakeupDispatch(target);
    }

    @Override
    public void onResult(Object value) {
        this.target.showPartName((PartMakeupInfo) value);
    }
}
