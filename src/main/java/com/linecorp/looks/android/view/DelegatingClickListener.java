/*
 * One shared, stateless click listener that passes every clicked view to the static
 * MakeupListAdapter.ignoreClick, so any number of views can use the same instance.
 */
package com.linecorp.looks.android.view;

import android.view.View;

final class DelegatingClickListener implements View.OnClickListener {

    private static final DelegatingClickListener INSTANCE = new DelegatingClickListener();

    private DelegatingClickListener() {
    }

    public static View.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(View view) {
        MakeupListAdapter.ignoreClick(view);
    }
}
