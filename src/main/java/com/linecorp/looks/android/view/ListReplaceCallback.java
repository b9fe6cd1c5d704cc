/*
 * Change listener bound to one MakeupListAdapter; each notified value is cast to ArrayList and
 * passed to the adapter's onMyCategoryChanged.
 */
package com.linecorp.looks.android.view;

import java.util.ArrayList;

import unnamed.Callbacks;

final class ListReplaceCallback implements Callbacks.Listener {

    private final MakeupListAdapter owner;

    private ListReplaceCallback(MakeupListAdapter owner) {
        this.owner = owner;
    }

    public static Callbacks.Listener create(MakeupListAdapter owner) {
        return new ListReplaceCallback(owner);
    }

    @Override
    public void onChanged(Object arg) {
        owner.onMyCategoryChanged((ArrayList) arg);
    }
}
