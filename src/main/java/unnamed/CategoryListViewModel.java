/*
 * Keeps the selected category and drives the category list from three events. loadCategory looks a
 * category up, selects it and fires categoryChanged, whose listener later selects a look in it.
 * selectedCategory updates the adapter's highlight, and requestRefresh redraws the list. bind must
 * run first so that the listeners and categoryView exist.
 */
package unnamed;

import com.linecorp.looks.android.activity.CameraActivity;
import com.linecorp.looks.android.model.CategoryInfo;
import com.linecorp.looks.android.view.CategoryListAdapter;

public class CategoryListViewModel extends BaseViewModel {
    private CategoryListAdapter categoryView;
    public final ObservableValue<CategoryInfo> selectedCategory = new ObservableValue<>();
    public final Event<CategoryInfo> categoryChanged = new Event<>();
    private final Event<Void> refreshSignal = new Event<>();

    public void selectCategory(CategoryInfo category) {
        selectedCategory.setValue(category);
    }

    public void loadCategory(String id) {
        // CategorySelectedCallback receives the found category and calls onCategoryLoaded with it.
        LookManager.findCategoryById(id).ifPresent(CategorySelectedCallback.create(this));
    }

    void onCategoryLoaded(CategoryInfo category) {
        // Updates the highlighted category through selectedCategory first, then starts the
        // deferred look selection through categoryChanged.
        selectCategory(category);
        categoryChanged.set(category);
    }

    public void requestRefresh() {
        refreshSignal.set(null);
    }

    public void bind(CameraActivity activity, CategorySelectViewModel selectionViewModel,
                     LookListViewModel lookListViewModel, LookSelectionController selectionController) {
        categoryView = activity.getCategoryAdapter();
        addListener(selectedCategory, CategoryViewBinder.create(categoryView));
        addListener(categoryChanged, CategoryClickAction.create(selectionController, selectionViewModel, activity, lookListViewModel));
        addListener(refreshSignal, CategoryDataChangedCallback.create(this));
    }

    void onDataChanged(Void unused) {
        // Uses categoryView, so bind must have run before requestRefresh is called.
        categoryView.notifyDataSetChanged();
    }
}
