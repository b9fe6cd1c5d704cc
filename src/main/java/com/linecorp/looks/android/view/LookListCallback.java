/*
 * Forwards each change of a look list to the adapter's updateLooks, together with the myOnly flag
 * fixed at creation. The value is cast to a raw ArrayList, so other types throw
 * ClassCastException.
 */
package com.linecorp.looks.android.view;

import java.util.ArrayList;

import unnamed.Callbacks;

final class LookListCallback implements Callbacks.Listener {
    private final MakeupListAdapter adapter;
    private final boolean myOnly;

    private LookListCallback(MakeupListAdapter adapter, boolean myOnly) {
        this.adapter = adapter;
        this.myOnly = myOnly;
    }

    public static Callbacks.Listener create(MakeupListAdapter adapter, boolean myOnly) {
        return new LookListCallback(adapter, myOnly);
    }

    @Override
    public void onChanged(Object value) {
        adapter.updateLooks(myOnly, (ArrayList) value);
    }
}
