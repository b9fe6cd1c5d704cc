package com.linecorp.looks.android.view;

/**
 * Deferred call to CategoryListAdapter.updateItem for a fixed position.
 */
final class CategoryUpdateTask implements Runnable {

    private final CategoryListAdapter adapter;
    private final int position;

    private CategoryUpdateTask(CategoryListAdapter adapter1, int i) {
        adapter = adapter1;
        position = i;
    }

    public static Runnable create(CategoryListAdapter adapter2, int i) {
        return new CategoryUpdateTask(adapter2, i);
    }

    @Override
    public void run() {
        adapter.scrollToItem(position);
    }
}
