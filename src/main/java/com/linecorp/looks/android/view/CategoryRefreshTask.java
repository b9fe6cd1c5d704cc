package com.linecorp.looks.android.view;

/**
 * Deferred call to CategoryListAdapter.refreshItem for a fixed position.
 */
final class CategoryRefreshTask implements Runnable {

    private final CategoryListAdapter adapter;
    private final int position;

    private CategoryRefreshTask(CategoryListAdapter adapter1, int i) {
        adapter = adapter1;
        position = i;
    }

    public static Runnable create(CategoryListAdapter adapter2, int i) {
        return new CategoryRefreshTask(adapter2, i);
    }

    @Override
    public void run() {
        adapter.scrollNow(position);
    }
}
