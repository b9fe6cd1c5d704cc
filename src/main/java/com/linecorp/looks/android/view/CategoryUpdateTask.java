/*
 * Runnable that calls CategoryListAdapter.scrollToItem with the position captured at creation. The
 * scroll can then be queued and run later instead of performed immediately.
 */
package com.linecorp.looks.android.view;

final class CategoryUpdateTask implements Runnable {

    private final CategoryListAdapter adapter;
    private final int position;

    private CategoryUpdateTask(CategoryListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public static Runnable create(CategoryListAdapter adapter, int position) {
        return new CategoryUpdateTask(adapter, position);
    }

    @Override
    public void run() {
        adapter.scrollToItem(position);
    }
}
