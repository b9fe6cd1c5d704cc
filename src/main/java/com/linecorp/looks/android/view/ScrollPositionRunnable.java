/*
 * Runnable holding a MakeupListAdapter and a position; running it calls the adapter's
 * centerItemOnRightEdge with that position, so the call can be deferred by posting it.
 */
package com.linecorp.looks.android.view;

final class ScrollPositionRunnable implements Runnable {

    private final MakeupListAdapter owner;
    private final int position;

    private ScrollPositionRunnable(MakeupListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    public static Runnable create(MakeupListAdapter owner, int position) {
        return new ScrollPositionRunnable(owner, position);
    }

    @Override
    public void run() {
        owner.centerItemOnRightEdge(position);
    }
}
