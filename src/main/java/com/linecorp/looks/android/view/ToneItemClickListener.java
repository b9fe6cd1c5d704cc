/*
 * ToneListAdapter.bindToneViewHolder sets this listener on each tone thumbnail. A tap calls
 * onToneItemClick with the bound position and ToneInfo plus the tapped view, and that method
 * scrolls, selects and rebinds the list.
 */
package com.linecorp.looks.android.view;

import android.view.View;

import com.linecorp.looks.android.model.ToneInfo;

final class ToneItemClickListener implements View.OnClickListener {

    private final ToneListAdapter adapter;
    private final int position;
    private final ToneInfo tone;

    private ToneItemClickListener(ToneListAdapter adapter, int position, ToneInfo toneInfo) {
        this.adapter = adapter;
        this.position = position;
        tone = toneInfo;
    }

    /**
     * Each bind creates a new listener, so a recycled row never keeps the previous row's position
     * or tone.
     */
    public static View.OnClickListener create(ToneListAdapter adapter, int position, ToneInfo toneInfo) {
        return new ToneItemClickListener(adapter, position, toneInfo);
    }

    @Override
    public void onClick(View view) {
        adapter.onToneItemClick(position, tone, view);
    }
}
