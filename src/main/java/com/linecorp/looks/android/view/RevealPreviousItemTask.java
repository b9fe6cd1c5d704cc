package com.linecorp.looks.android.view;

/**
 * Deferred call to revealPreviousItem for a fixed position.
 */
final class RevealPreviousItemTask implements Runnable {

    private final ToneListAdapter adapter;
    private final int position;

    private RevealPreviousItemTask(ToneListAdapter adapter1, int i) {
        adapter = adapter1;
        position = i;
    }

    public static Runnable create(ToneListAdapter adapter2, int i) {
        return new RevealPreviousItemTask(adapter2, i);
    }

    @Override
    public void run() {
        adapter.revealPreviousItem(position);
    }
}
