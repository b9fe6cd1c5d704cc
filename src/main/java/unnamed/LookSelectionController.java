/*
 * Holds a requested category and look and, once both are set, applies them to the camera screen's
 * category and look lists. A change to either observable runs applySelection, which records the
 * look id as pending, selects and scrolls to the category, then after a short delay scrolls to and
 * selects the look and clears all three values. bind must run before a selection is made, because
 * applySelection uses the panels it fetches.
 */
package unnamed;

import com.linecorp.looks.android.activity.CameraActivity;
import com.linecorp.looks.android.model.CategoryInfo;
import com.linecorp.looks.android.model.LookInfo;
import com.linecorp.looks.android.view.CategoryListAdapter;
import com.linecorp.looks.android.view.MakeupListAdapter;

public class LookSelectionController extends BaseViewModel {
    public ObservableValue<CategoryInfo> selectedCategory = new ObservableValue();
    public ObservableValue<LookInfo> selectedLook = new ObservableValue();

    private MakeupListAdapter lookPanel;
    private CategoryListAdapter categoryPanel;

    private void applySelection() {
        CategoryInfo category = selectedCategory.get();
        LookInfo look = selectedLook.get();
        // Setting only one value does nothing; the work waits until the other arrives.
        if (category != null && look != null) {
            AppComponents.getInstance().newMarkState.pendingLookId.setValue(look.id);

            categoryPanel.selectCategory(category);
            categoryPanel.scrollToCategory(category);
            // The look is applied 10 ms later, after the category calls above have run.
            DelayedRunner.postDelayed(() -> applyLook(look), 10);
        }
    }

    void applyLook(LookInfo look) {
        lookPanel.scrollToLook(look);
        lookPanel.selectAndScroll(look);
        clear();
    }

    public void clear() {
        // Also clears the pending look id that applySelection set.
        selectedCategory.setValue(null);
        selectedLook.setValue(null);
        AppComponents.getInstance().newMarkState.pendingLookId.setValue(null);
    }

    public void bind(CameraActivity activity) {
        lookPanel = activity.getFilterAdapter();
        categoryPanel = activity.getCategoryAdapter();

        observe(selectedCategory, (o) -> {
            onCategoryChanged((CategoryInfo) o);
        });

        observe(selectedLook, (o) -> {
            onLookChanged((LookInfo) o);
        });
    }

    void onCategoryChanged(CategoryInfo category) {
        applySelection();
    }

    void onLookChanged(LookInfo look) {
        applySelection();
    }
}
