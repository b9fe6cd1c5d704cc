/*
 * Retries a deferred smooth scroll. The adapter posts this with a delay while the list has no
 * width, and running it calls scrollNow with the captured position.
 */
package com.linecorp.looks.android.view;

final class ScrollRunnable implements Runnable {
    private final MakeupListAdapter adapter;
    private final int position;

    private ScrollRunnable(MakeupListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public static Runnable create(MakeupListAdapter adapter, int position) {
        return new ScrollRunnable(adapter, position);
    }

    @Override
    public void run() {
        adapter.scrollNow(position);
    }
}
