/*
 * Selects a category and then a look in it, and is run later by DelayedRunner. The look id comes
 * from selection.categoryName when that is set, otherwise from the first look the filter adapter
 * lists for the category. With neither, categoryNotFound fires instead of a look selection.
 */
package unnamed;

import com.linecorp.looks.android.activity.CameraActivity;
import com.linecorp.looks.android.model.CategoryInfo;

final class CategorySelectRunnable implements Runnable {
    private final LookSelectionController state;
    private final CategoryInfo category;
    private final CategorySelectViewModel selection;
    private final CameraActivity activity;
    private final LookListViewModel router;

    @Override
    public void run() {
        // Set on the controller before any look is chosen, whether or not a look is then found.
        state.selectedCategory.setValue(category);
        String lookId = selection.categoryName.get();
        if (lookId == null) {
            lookId = activity.getFilterAdapter().firstLookIdOf(category);
        }
        if (lookId != null) {
            router.selectLookById(lookId, false);
        } else {
            // The payload is null. The event only signals that no look id was found.
            selection.categoryNotFound.set(null);
        }
    }

    private CategorySelectRunnable(LookSelectionController state, CategoryInfo category, CategorySelectViewModel selection, CameraActivity activity, LookListViewModel router) {
        this.state = state;
        this.category = category;
        this.selection = selection;
        this.activity = activity;
        this.router = router;
    }

    public static Runnable create(LookSelectionController state, CategoryInfo category, CategorySelectViewModel selection, CameraActivity activity, LookListViewModel router) {
        return new CategorySelectRunnable(state, category, selection, activity, router);
    }
}
