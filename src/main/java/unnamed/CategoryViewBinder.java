/*
 * Listener on CategoryListViewModel.selectedCategory. It passes each new category to the adapter's
 * selectCategory, so the list's highlighted item follows the model.
 */
package unnamed;

import com.linecorp.looks.android.model.CategoryInfo;
import com.linecorp.looks.android.view.CategoryListAdapter;

final class CategoryViewBinder implements Callbacks.Listener {
    private final CategoryListAdapter categoryView;

    @Override
    public void onChanged(Object input) {
        categoryView.selectCategory((CategoryInfo) input);
    }

    private CategoryViewBinder(CategoryListAdapter categoryView) {
        this.categoryView = categoryView;
    }

    public static Callbacks.Listener create(CategoryListAdapter categoryView) {
        return new CategoryViewBinder(categoryView);
    }
}
