/*
 * Runnable posted when the tapped tone sits just before the last visible one. Running it calls
 * revealNextItem so the following tone scrolls at least half into view.
 */
package com.linecorp.looks.android.view;

final class RevealNextItemTask implements Runnable {

    private final ToneListAdapter adapter;
    private final int position;

    private RevealNextItemTask(ToneListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public static Runnable create(ToneListAdapter adapter, int position) {
        return new RevealNextItemTask(adapter, position);
    }

    @Override
    public void run() {
        adapter.revealNextItem(position);
    }
}
