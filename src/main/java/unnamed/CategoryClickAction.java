/*
 * Listener for categoryChanged that defers the category selection. Each event posts a
 * CategorySelectRunnable built from the received CategoryInfo and the controllers captured at
 * creation.
 */
package unnamed;

import com.linecorp.looks.android.activity.CameraActivity;
import com.linecorp.looks.android.model.CategoryInfo;

final class CategoryClickAction implements Callbacks.Listener {
    private final LookSelectionController state;
    private final CategorySelectViewModel selection;
    private final CameraActivity activity;
    private final LookListViewModel router;

    @Override
    public void onChanged(Object input) {
        // The payload must be a CategoryInfo. The selection work runs later through DelayedRunner
        // rather than inside the event dispatch.
        DelayedRunner.post(CategorySelectRunnable.create(state, (CategoryInfo) input, selection, activity, router));
    }

    private CategoryClickAction(LookSelectionController state, CategorySelectViewModel selection, CameraActivity activity, LookListViewModel router) {
        this.state = state;
        this.selection = selection;
        this.activity = activity;
        this.router = router;
    }

    public static Callbacks.Listener create(LookSelectionController state, CategorySelectViewModel selection, CameraActivity activity, LookListViewModel router) {
        return new CategoryClickAction(state, selection, activity, router);
    }
}
