/*
 * Binds a click on one event list item back to the adapter. The position is fixed when the
 * listener is created, and each click calls onEventItemClick with it and the clicked view.
 */
package com.linecorp.looks.android.view;

import android.view.View;

final class EventItemClickListener implements View.OnClickListener {
    private final MakeupListAdapter adapter;
    private final int position;

    private EventItemClickListener(MakeupListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public static View.OnClickListener create(MakeupListAdapter adapter, int position) {
        return new EventItemClickListener(adapter, position);
    }

    @Override
    public void onClick(View v) {
        adapter.onEventItemClick(position, v);
    }
}
