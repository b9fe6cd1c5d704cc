package com.linecorp.looks.android.view;

/**
 * Deferred call to revealNextItem for a fixed position.
 */
final class RevealNextItemTask implements Runnable {

    private final ToneListAdapter adapter;
    private final int position;

    private RevealNextItemTask(ToneListAdapter adapter1, int i) {
        adapter = adapter1;
        position = i;
    }

    public static Runnable create(ToneListAdapter adapter2, int i) {
        return new RevealNextItemTask(adapter2, i);
    }

    @Override
    public void run() {
        adapter.revealNextItem(position);
    }
}
