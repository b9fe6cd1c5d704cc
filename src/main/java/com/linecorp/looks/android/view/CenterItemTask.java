package com.linecorp.looks.android.view;

/**
 * Deferred call to ToneListAdapter.centerItem for a fixed position.
 */
final class CenterItemTask implements Runnable {

    private final ToneListAdapter adapter;
    private final int position;

    private CenterItemTask(ToneListAdapter adapter1, int i) {
        adapter = adapter1;
        position = i;
    }

    public static Runnable create(ToneListAdapter adapter2, int i) {
        return new CenterItemTask(adapter2, i);
    }

    @Override
    public void run() {
        adapter.centerItem(position);
    }
}
