/*
 * Carries a category id into a delayed call of retryCategorySelection. selectCategory schedules it
 * through DelayedRunner.post with a delay of 10000 when the id is not in the store.
 */
package unnamed;

final class CategoryTimeoutRunnable implements Runnable {
    private final CategorySelectViewModel categoryViewModel;
    private final String categoryId;

    private CategoryTimeoutRunnable(CategorySelectViewModel categoryViewModel, String categoryId) {
        this.categoryViewModel = categoryViewModel;
        this.categoryId = categoryId;
    }

    public static Runnable create(CategorySelectViewModel categoryViewModel, String categoryId) {
        return new CategoryTimeoutRunnable(categoryViewModel, categoryId);
    }

    @Override
    public void run() {
        // Runs even after the list check has ended the wait; in that case retryCategorySelection
        // only clears loading.
        categoryViewModel.retryCategorySelection(categoryId);
    }
}
