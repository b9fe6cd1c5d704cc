/*
 * Runnable that calls CategoryListAdapter.scrollNow with the position captured at creation. This
 * lets the scroll be handed to a runner and done later instead of inline.
 */
package com.linecorp.looks.android.view;

final class CategoryRefreshTask implements Runnable {

    private final CategoryListAdapter adapter;
    private final int position;

    private CategoryRefreshTask(CategoryListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public static Runnable create(CategoryListAdapter adapter, int position) {
        return new CategoryRefreshTask(adapter, position);
    }

    @Override
    public void run() {
        adapter.scrollNow(position);
    }
}
