/*
 * Selects a category by id, waiting when the category list is not ready or the id is not yet in
 * the shared store. A request made before setCategoriesReady(true) is stored and replayed. After
 * that, a known id is raised at once; an unknown id turns loading on, raises categoryError and
 * schedules a timeout. Either the timeout or a newly loaded list ends the wait by clearing
 * retryCategoryId, then raises selectedCategoryId on a match or categoryNotFound otherwise.
 * bindCategoryView turns loading into a progress dialog.
 */
package unnamed;

import com.linecorp.looks.android.activity.CameraActivity;
import com.linecorp.looks.android.model.CategoryInfo;
import com.linecorp.looks.android.view.VideoMergeProgressDialog;

import java.util.ArrayList;
import java.util.Iterator;

public class CategorySelectViewModel extends BaseViewModel {
    /**
     * Raised with the id once the category is found, either directly by selectCategory or by
     * containsCategory after a wait.
     */
    public final Event<String> selectedCategoryId = new Event<String>();

    public final ObservableValue<String> categoryName = new ObservableValue<String>();

    public final Event<Void> categoryError = new Event<Void>();

    public final Event<Void> categoryNotFound = new Event<Void>();

    /**
     * Stays false until setCategoriesReady(true) is called; nothing in this class resets it.
     */
    private boolean categoriesReady = false;

    /**
     * Holds at most one id requested before readiness, so a later request overwrites an earlier
     * one and only the last is replayed.
     */
    private ObservableValue2<String> pendingCategoryId = new ObservableValue2<String>();

    /**
     * Non-null while a missing category is waited for. The first of the timeout and
     * checkCategoryList to run clears it, so the second only turns loading off.
     */
    private ObservableValue2<String> retryCategoryId = new ObservableValue2<String>();

    public final ObservableValue<Boolean> loading = new ObservableValue<Boolean>(false);

    /**
     * The name is published at once, even when the selection itself is deferred.
     */
    public void onCategoryChanged(String categoryId, String name) {
        categoryName.setValue(name);

        if (categoriesReady) {
            selectCategory(categoryId);
        } else {
            pendingCategoryId.setValue(categoryId);
        }
    }

    /**
     * Passing false does nothing, so readiness can only be switched on.
     */
    public void setCategoriesReady(boolean ready) {
        if (ready) {
            categoriesReady = true;

            if (pendingCategoryId.get() != null) {
                selectCategory(pendingCategoryId.get());
                // Clearing the stored id keeps a second call with true from selecting it again.
                pendingCategoryId.setValue(null);
            }
        }
    }

    /**
     * Example: if the store holds ids a and b, selecting b raises selectedCategoryId at once.
     * Selecting c shows loading, raises categoryError, and schedules a check of c after a delay of
     * 10000.
     */
    private void selectCategory(final String categoryId) {
        if (hasCategoryInStore(categoryId)) {
            selectedCategoryId.set(categoryId);
        } else {
            loading.setValue(true);
            categoryError.set(null);

            retryCategoryId.setValue(categoryId);
            DelayedRunner.post(CategoryTimeoutRunnable.create(this, categoryId), 10000);
        }
    }

    /**
     * Run by CategoryTimeoutRunnable. Loading is turned off even when checkCategoryList has
     * already used up the wait.
     */
    void retryCategorySelection(String categoryId) {
        loading.setValue(false);

        if (retryCategoryId.get() != null) {
            retryCategoryId.setValue(null);

            // Checks whether the category is still missing.
            ArrayList<CategoryInfo> categories = AppComponents.getInstance().lookManager.categories.get();

            // A match raises selectedCategoryId inside containsCategory, so only a miss needs
            // handling here.
            if (!containsCategory(categories, categoryId)) {
                categoryNotFound.set(null);
            }
        }
    }

    /**
     * Defers the check to CategoryListRunnable, which later calls checkCategoryList with the same
     * list.
     */
    public void onCategoryListLoaded(ArrayList<CategoryInfo> categories) {
        DelayedRunner.post(CategoryListRunnable.create(this, categories));

    }

    void checkCategoryList(ArrayList categories) {
        loading.setValue(false);

        // The loaded list is checked against the id being waited for. When no wait is open, only
        // loading is cleared.
        final String categoryId = retryCategoryId.get();

        if (categoryId != null) {
            retryCategoryId.setValue(null);

            if (!containsCategory(categories, categoryId)) {
                categoryNotFound.set(null);
            }
        }
    }

    /**
     * Has a side effect: on the first matching id it raises selectedCategoryId before it returns
     * true, so callers need not raise it themselves.
     */
    private boolean containsCategory(ArrayList<CategoryInfo> categories, String categoryId) {
        for (CategoryInfo category : categories) {
            if (category.getId().equals(categoryId)) {
                selectedCategoryId.set(categoryId);
                return true;
            }
        }

        return false;
    }

    public void bindCategoryView(final CameraActivity activity) {
        // categoryNotFound is observed with a listener whose onChanged does nothing.
        observe(categoryNotFound, DismissCallback.getInstance());

        observe(loading, new Callbacks.Listener() {
            // Each binding keeps its own dialog. Repeated true values show only one dialog, and
            // false dismisses it only if one is showing.
            private VideoMergeProgressDialog progressDialog = null;

            @Override
            public void onChanged(Object val) {
                onLoadingChanged((Boolean) val);
            }

            public void onLoadingChanged(Boolean val) {
                if (val) {
                    if (null == progressDialog) {
                        progressDialog = new VideoMergeProgressDialog(activity, false);
                        progressDialog.setDimBackground(true);
                        progressDialog.show();
                    }
                } else {
                    if (null != progressDialog) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            }
        });
    }

    /**
     * Reads the shared category list. A null list or no match gives false, and categories with a
     * null id are skipped.
     */
    private boolean hasCategoryInStore(String categoryId) {
        ArrayList<CategoryInfo> categories = AppComponents.getInstance().lookManager.categories.get();

        if (categories != null) {
            Iterator<CategoryInfo> iterator = categories.iterator();
            while (iterator.hasNext()) {
                CategoryInfo category = iterator.next();
                if (category.getId() != null && category.getId().equals(categoryId)) {
                    return true;
                }
            }
        }

        return false;
    }
}
