/*
 * Runnable that asks CategoryListAdapter to scroll the item at the captured position to the left.
 * The position is fixed at creation, so a later list change does not update it.
 */
package com.linecorp.looks.android.view;

final class CategoryInsertTask implements Runnable {

    private final CategoryListAdapter adapter;
    private final int position;

    private CategoryInsertTask(CategoryListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public static Runnable create(CategoryListAdapter adapter, int position) {
        return new CategoryInsertTask(adapter, position);
    }

    @Override
    public void run() {
        adapter.scrollItemToLeft(position);
    }
}
