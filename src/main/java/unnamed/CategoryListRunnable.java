/*
 * Defers CategorySelectViewModel.checkCategoryList with a captured category list.
 * onCategoryListLoaded posts it through DelayedRunner.post, so the check runs later and not inside
 * the loading call.
 */
package unnamed;

import java.util.ArrayList;

final class CategoryListRunnable implements Runnable {
    private final CategorySelectViewModel categoryViewModel;
    private final ArrayList categories;

    private CategoryListRunnable(CategorySelectViewModel categoryViewModel, ArrayList categories) {
        this.categoryViewModel = categoryViewModel;
        this.categories = categories;
    }

    public static Runnable create(CategorySelectViewModel categoryViewModel, ArrayList categories) {
        return new CategoryListRunnable(categoryViewModel, categories);
    }

    @Override
    public void run() {
        // The raw list is passed on unchanged, and checkCategoryList iterates it as CategoryInfo.
        categoryViewModel.checkCategoryList(categories);
    }
}
