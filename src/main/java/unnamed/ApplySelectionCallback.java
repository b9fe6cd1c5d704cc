/*
 * Listener that turns a change of the observed value into a deferred look application: each
 * onChanged casts the value to LookInfo and passes it to postApplyLook, which queues an
 * ApplyLookRunnable. LookFilterViewModel.bindView registers it on lookApply.
 */
package unnamed;

import com.linecorp.looks.android.model.LookInfo;
import com.linecorp.looks.android.view.CategoryListAdapter;

final class ApplySelectionCallback implements Callbacks.Listener {
    private final LookFilterViewModel viewModel;
    private final CategoryListAdapter filterView;
    private final LookSelectionController panel;

    private ApplySelectionCallback(LookFilterViewModel viewModel, CategoryListAdapter filterView, LookSelectionController panel) {
        this.viewModel = viewModel;
        this.filterView = filterView;
        this.panel = panel;
    }

    public static Callbacks.Listener create(LookFilterViewModel viewModel, CategoryListAdapter filterView, LookSelectionController panel) {
        return new ApplySelectionCallback(viewModel, filterView, panel);
    }

    @Override
    public void onChanged(Object val) {
        // The cast throws ClassCastException if the source delivers anything other than a
        // LookInfo.
        viewModel.postApplyLook(filterView, panel, (LookInfo) val);
    }
}
