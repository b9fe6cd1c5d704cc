/*
 * Change listener bound to one MakeupListAdapter; each notified value is cast to ArrayList and
 * passed to the adapter's onDownloadChanged.
 */
package com.linecorp.looks.android.view;

import java.util.ArrayList;

import unnamed.Callbacks;

final class ListLoadCallback implements Callbacks.Listener {

    private final MakeupListAdapter owner;

    private ListLoadCallback(MakeupListAdapter owner) {
        this.owner = owner;
    }

    public static Callbacks.Listener create(MakeupListAdapter owner) {
        return new ListLoadCallback(owner);
    }

    @Override
    public void onChanged(Object arg) {
        owner.onDownloadChanged((ArrayList) arg);
    }
}
