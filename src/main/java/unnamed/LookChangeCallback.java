/*
 * Callback for pendingLook.ifPresent in awaitLook. It holds the awaited look and, given the
 * pending look, calls clearIfSelected, which ends the wait only when both ids match.
 */
package unnamed;

import com.linecorp.looks.android.model.LookInfo;

final class LookChangeCallback implements ValueCallback2 {
    private final LookListViewModel lookViewModel;
    private final LookInfo look;

    private LookChangeCallback(LookListViewModel lookViewModel, LookInfo look) {
        this.lookViewModel = lookViewModel;
        this.look = look;
    }

    public static ValueCallback2 create(LookListViewModel lookViewModel, LookInfo look) {
        return new LookChangeCallback(lookViewModel, look);
    }

    @Override
    public void call(Object val) {
        lookViewModel.clearIfSelected(look, (LookInfo) val);
    }
}
