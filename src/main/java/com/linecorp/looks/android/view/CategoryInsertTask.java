package com.linecorp.looks.android.view;

/**
 * Deferred call to insertItem for a fixed position.
 */
final class CategoryInsertTask implements Runnable {

    private final CategoryListAdapter adapter;
    private final int position;

    private CategoryInsertTask(CategoryListAdapter adapter1, int i) {
        adapter = adapter1;
        position = i;
    }

    public static Runnable create(CategoryListAdapter adapter2, int i) {
        return new CategoryInsertTask(adapter2, i);
    }

    @Override
    public void run() {
        adapter.scrollItemToLeft(position);
    }
}
