/*
 * Runnable posted when the tapped tone sits just after the first visible one. Running it calls
 * revealPreviousItem so the preceding tone scrolls at least half into view.
 */
package com.linecorp.looks.android.view;

final class RevealPreviousItemTask implements Runnable {

    private final ToneListAdapter adapter;
    private final int position;

    private RevealPreviousItemTask(ToneListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public static Runnable create(ToneListAdapter adapter, int position) {
        return new RevealPreviousItemTask(adapter, position);
    }

    @Override
    public void run() {
        adapter.revealPreviousItem(position);
    }
}
