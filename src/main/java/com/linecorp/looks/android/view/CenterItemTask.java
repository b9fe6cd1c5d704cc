/*
 * ToneListAdapter.ensureItemVisible posts this Runnable with a short delay when the tapped tone is
 * the last visible item. Running it calls centerItem for the captured position.
 */
package com.linecorp.looks.android.view;

final class CenterItemTask implements Runnable {

    private final ToneListAdapter adapter;
    private final int position;

    private CenterItemTask(ToneListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public static Runnable create(ToneListAdapter adapter, int position) {
        return new CenterItemTask(adapter, position);
    }

    @Override
    public void run() {
        adapter.centerItem(position);
    }
}
