package com.linecorp.looks.android.view;

import android.view.View;

import com.linecorp.looks.android.model.ToneInfo;

/**
 * Binds a click to the position and tone captured at bind time.
 */
final class ToneItemClickListener implements View.OnClickListener {

    private final ToneListAdapter adapter;
    private final int position;
    private final ToneInfo tone;

    private ToneItemClickListener(ToneListAdapter adapter1, int i, ToneInfo toneInfo) {
        adapter = adapter1;
        position = i;
        tone = toneInfo;
    }

    public static View.OnClickListener create(ToneListAdapter adapter2, int i, ToneInfo toneInfo) {
        return new ToneItemClickListener(adapter2, i, toneInfo);
    }

    @Override
    public void onClick(View view) {
        adapter.onToneItemClick(position, tone, view);
    }
}
