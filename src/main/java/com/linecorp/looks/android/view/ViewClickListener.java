/*
 * Click listener bound to one MakeupListAdapter that passes each clicked view to the adapter's
 * openMyCategory.
 */
package com.linecorp.looks.android.view;

import android.view.View;

final class ViewClickListener implements View.OnClickListener {

    private final MakeupListAdapter owner;

    private ViewClickListener(MakeupListAdapter owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(MakeupListAdapter owner) {
        return new ViewClickListener(owner);
    }

    @Override
    public void onClick(View view) {
        owner.openMyCategory(view);
    }
}
