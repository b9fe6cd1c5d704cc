/*
 * Click listener for one look row: create captures the adapter, the LookInfo and the row's title
 * and image views. A click passes them, with the clicked view, to toggleSelection on the adapter.
 * create and the constructor take title before image, and toggleSelection receives them as info,
 * title, image, view.
 */
package com.linecorp.looks.android.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.linecorp.looks.android.model.LookInfo;

final class LookItemClickListener implements View.OnClickListener {

    private final MyCategoryActivity.LookAdapter owner;

    private final LookInfo info;

    /**
     * Declared before title, but it is the fourth argument of create and the third passed to
     * toggleSelection.
     */
    private final ImageView image;

    private final TextView title;

    private LookItemClickListener(final MyCategoryActivity.LookAdapter owner, final LookInfo info, final TextView title, final ImageView image) {
        this.owner = owner;
        this.info = info;
        this.title = title;
        this.image = image;
    }

    public static View.OnClickListener create(final MyCategoryActivity.LookAdapter owner, final LookInfo info, final TextView title, final ImageView image) {
        return new LookItemClickListener(owner, info, title, image);
    }

    @Override
    public void onClick(final View v) {
        owner.toggleSelection(info, title, image, v);
    }

}
