/*
 * Change listener bound to one MakeupListAdapter; each notified value is cast to ArrayList and
 * passed to the adapter's onLookListChanged.
 */
package com.linecorp.looks.android.view;

import java.util.ArrayList;

import unnamed.Callbacks;

final class ListRefreshCallback implements Callbacks.Listener {

    private final MakeupListAdapter owner;

    private ListRefreshCallback(MakeupListAdapter owner) {
        this.owner = owner;
    }

    public static Callbacks.Listener create(MakeupListAdapter owner) {
        return new ListRefreshCallback(owner);
    }

    @Override
    public void onChanged(Object arg) {
        owner.onLookListChanged((ArrayList) arg);
    }
}
