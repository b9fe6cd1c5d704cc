/*
 * Passes a looked-up category to CategoryListViewModel.onCategoryLoaded. The input must be a
 * CategoryInfo, or the cast throws ClassCastException.
 */
package unnamed;

import com.linecorp.looks.android.model.CategoryInfo;

final class CategorySelectedCallback implements ValueCallback2 {
    private final CategoryListViewModel owner;

    @Override
    public void call(Object input) {
        owner.onCategoryLoaded((CategoryInfo) input);
    }

    private CategorySelectedCallback(CategoryListViewModel owner) {
        this.owner = owner;
    }

    public static ValueCallback2 create(CategoryListViewModel owner) {
        return new CategorySelectedCallback(owner);
    }
}
