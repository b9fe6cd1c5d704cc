/*
 * Runnable that calls CategoryListAdapter.scrollItemToCenter with the position captured at
 * creation. The centering can then be queued and run later instead of inline.
 */
package com.linecorp.looks.android.view;

final class CategoryRemoveTask implements Runnable {

    private final CategoryListAdapter adapter;
    private final int position;

    private CategoryRemoveTask(CategoryListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public static Runnable create(CategoryListAdapter adapter, int position) {
        return new CategoryRemoveTask(adapter, position);
    }

    @Override
    public void run() {
        adapter.scrollItemToCenter(position);
    }
}
