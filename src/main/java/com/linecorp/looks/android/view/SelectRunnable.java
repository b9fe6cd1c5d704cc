/*
 * Carries a deferred selection scroll. The adapter posts this when a scroll is already in
 * progress, and running it calls scrollImmediately with the captured position.
 */
package com.linecorp.looks.android.view;

final class SelectRunnable implements Runnable {
    private final MakeupListAdapter adapter;
    private final int position;

    private SelectRunnable(MakeupListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public static Runnable create(MakeupListAdapter adapter, int position) {
        return new SelectRunnable(adapter, position);
    }

    @Override
    public void run() {
        adapter.scrollImmediately(position);
    }
}
