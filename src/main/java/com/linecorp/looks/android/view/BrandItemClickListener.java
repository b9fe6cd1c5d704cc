/*
 * Binds a click on one brand list item back to the adapter, carrying the item position captured at
 * creation. Each click calls onBrandItemClick with that stored position and the clicked view.
 */
package com.linecorp.looks.android.view;

import android.view.View;

final class BrandItemClickListener implements View.OnClickListener {
    private final MakeupListAdapter adapter;
    private final int position;

    private BrandItemClickListener(MakeupListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public static View.OnClickListener create(MakeupListAdapter adapter, int position) {
        return new BrandItemClickListener(adapter, position);
    }

    @Override
    public void onClick(View v) {
        adapter.onBrandItemClick(position, v);
    }
}
