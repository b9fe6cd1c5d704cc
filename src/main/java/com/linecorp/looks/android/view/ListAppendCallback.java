/*
 * Change listener bound to one MakeupListAdapter; each notified value is cast to ArrayList and
 * passed to the adapter's onNewMarkChanged.
 */
package com.linecorp.looks.android.view;

import java.util.ArrayList;

import unnamed.Callbacks;

final class ListAppendCallback implements Callbacks.Listener {

    private final MakeupListAdapter owner;

    private ListAppendCallback(MakeupListAdapter owner) {
        this.owner = owner;
    }

    public static Callbacks.Listener create(MakeupListAdapter owner) {
        return new ListAppendCallback(owner);
    }

    @Override
    public void onChanged(Object arg) {
        owner.onNewMarkChanged((ArrayList) arg);
    }
}
