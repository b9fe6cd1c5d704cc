package com.linecorp.looks.android.view;

/**
 * Deferred call to removeItem for a fixed position.
 */
final class CategoryRemoveTask implements Runnable {

    private final CategoryListAdapter adapter;
    private final int position;

    private CategoryRemoveTask(CategoryListAdapter adapter1, int i) {
        adapter = adapter1;
        position = i;
    }

    public static Runnable create(CategoryListAdapter adapter2, int i) {
        return new CategoryRemoveTask(adapter2, i);
    }

    @Override
    public void run() {
        adapter.scrollItemToCenter(position);
    }
}
