/*
 * Wraps one deferred call of LookFilterViewModel.applyLookToPanel as a Runnable: the adapter, look
 * and side panel are captured now and used when the runnable executes. postApplyLook hands it to
 * DelayedRunner.post.
 */
package unnamed;

import com.linecorp.looks.android.model.LookInfo;
import com.linecorp.looks.android.view.CategoryListAdapter;

final class ApplyLookRunnable implements Runnable {
    private final LookFilterViewModel viewModel;
    private final CategoryListAdapter filterView;
    private final LookInfo look;
    private final LookSelectionController sidePanel;

    private ApplyLookRunnable(LookFilterViewModel viewModel, CategoryListAdapter filterView, LookInfo look, LookSelectionController sidePanel) {
        this.viewModel = viewModel;
        this.filterView = filterView;
        this.look = look;
        this.sidePanel = sidePanel;
    }

    public static Runnable create(LookFilterViewModel viewModel, CategoryListAdapter filterView, LookInfo look, LookSelectionController sidePanel) {
        return new ApplyLookRunnable(viewModel, filterView, look, sidePanel);
    }

    @Override
    public void run() {
        // The captured values go in the order applyLookToPanel expects, which differs from the
        // argument order of postApplyLook.
        viewModel.applyLookToPanel(filterView, look, sidePanel);
    }
}
