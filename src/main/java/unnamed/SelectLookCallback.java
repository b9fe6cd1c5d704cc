/*
 * Callback for the lookup in fetchLook. It keeps the requested id and, given the found look, calls
 * onLookPicked with both; onLookPicked then decides whether the look is applied as a history
 * entry, a listed look or a new one.
 */
package unnamed;

import com.linecorp.looks.android.model.LookInfo;

final class SelectLookCallback implements ValueCallback2 {
    private final LookFilterViewModel viewModel;
    private final String lookId;

    private SelectLookCallback(LookFilterViewModel viewModel, String lookId) {
        this.viewModel = viewModel;
        this.lookId = lookId;
    }

    public static ValueCallback2 create(LookFilterViewModel viewModel, String lookId) {
        return new SelectLookCallback(viewModel, lookId);
    }

    @Override
    public void call(Object val) {
        viewModel.onLookPicked(lookId, (LookInfo) val);
    }
}
